package solvitix.editor;

import java.util.ArrayList;

import solvitix.editor.block.TokenIDCorrector;

/**
 * The state handed from one line to the next: the constructs left open on the
 * server side (Palio, Groovy) and on the browser side (HTML, JavaScript), and
 * which side the last construct belongs to (true = browser).
 */
public class ParagraphContext {
  private boolean lastContextType;
  private ArrayList<Integer> serverLexerContext = new ArrayList<Integer>();
  private ArrayList<Integer> browserLexerContext = new ArrayList<Integer>();
  private char[] escapeChar;

  public ParagraphContext() {
  }

  public ParagraphContext(ParagraphContext source) {
    lastContextType = source.lastContextType;
    serverLexerContext = new ArrayList<Integer>(source.serverLexerContext);
    browserLexerContext = new ArrayList<Integer>(source.browserLexerContext);
    escapeChar = source.escapeChar == null ? null : source.escapeChar.clone();
  }

  public boolean getContextType() {
    return lastContextType;
  }

  public boolean getLastContextType() {
    return lastContextType;
  }

  public void setLastContextType(boolean browser) {
    lastContextType = browser;
  }

  private ArrayList<Integer> current() {
    return lastContextType ? browserLexerContext : serverLexerContext;
  }

  private static int top(ArrayList<Integer> stack) {
    return stack.isEmpty() ? TokenIDCorrector.NO_LANGUAGE_ID : stack.get(stack.size() - 1);
  }

  public int getLastContext() {
    return top(current());
  }

  public int getLastContextOnBrowser() {
    return top(browserLexerContext);
  }

  public int getLastContextOnServer() {
    return top(serverLexerContext);
  }

  public void addContext(int context) {
    current().add(context);
  }

  // pops the current side; when that side is left empty, the other side becomes current
  public void removeContext() {
    ArrayList<Integer> stack = current();
    if (!stack.isEmpty()) {
      stack.remove(stack.size() - 1);
    }
    if (stack.isEmpty() && !(lastContextType ? serverLexerContext : browserLexerContext).isEmpty()) {
      lastContextType = !lastContextType;
    }
  }

  // open $[ and [ brackets: the run of Java entries at the top of the server stack
  public int getNumberOfJavaBrackets() {
    int count = 0;
    for (int i = serverLexerContext.size() - 1; i >= 0; i--) {
      int context = serverLexerContext.get(i);
      if (context != TokenIDCorrector.JAVA_ID && context != TokenIDCorrector.JAVA_BRACKET_ID) {
        break;
      }
      count++;
    }
    return count;
  }

  public char[] getEscapeChar() {
    return escapeChar;
  }

  public void setEscapeChar(char[] escapeChar) {
    this.escapeChar = escapeChar;
  }

  public ArrayList<Integer> getServerLexerContext() {
    return serverLexerContext;
  }

  public void setServerLexerContext(ArrayList<Integer> serverLexerContext) {
    this.serverLexerContext = serverLexerContext;
  }

  public ArrayList<Integer> getBrowserLexerContext() {
    return browserLexerContext;
  }

  public void setBrowserLexerContext(ArrayList<Integer> browserLexerContext) {
    this.browserLexerContext = browserLexerContext;
  }
}

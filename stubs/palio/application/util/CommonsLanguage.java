// Stand-in for the maker's palio.application.util.CommonsLanguage: the framework's own texts (commons.properties beside it).
package palio.application.util;

import java.util.ResourceBundle;

public class CommonsLanguage {
  private static final ResourceBundle texts = ResourceBundle.getBundle ("palio.application.util.commons");

  public static String getText (String key) {
    return texts.getString (key);
  }
}

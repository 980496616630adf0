/*
 * Builds the main pane of the schema module. The left column is the schema selector, split above
 * the element navigator and its search field, and the schema preview fills the right side.
 * Choosing a schema in the selector drives both the navigator and the preview, and the navigator's
 * selection is synchronized with the preview. The pane also supplies an export menu whose items
 * call its methods by name, and a toolbar with one button per library template. Two static helpers
 * attach incremental search to any selector.
 */
package solvitix.modules.schema.main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import solvitix.modules.schema.io.StorageHandler;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.util.Language;

import palio.application.editors.Editors;
import palio.application.gui.Swing;

import torn.dynamic.MethodInvocation;
import torn.gui.ExtendedAction;
import torn.gui.PopupPane;
import torn.omea.gui.selectors.Selector;
import torn.schema.SymbolLibrary;
import torn.schema.Template;
import torn.util.GenericActionListener;
import torn.util.Property;
import torn.util.ResourceManager;
import torn.util.search.IncrementalSearchPanel;

/**
 * This is GUI pane which is main part of UI for a single schema.
 */
public final class SchemaMainPane extends JPanel {
  private final DefaultSchemaProject context;
  
  public final SchemaSelector schemaSelector;
  public final ElementNavigator elementNavigator;
  public final SchemaPreview schemaEditor;

  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------
  
  /**
   * Constructs the main GUI pane for the component
   * 
   * @param context Database schema context
   * 
   * @pre context != null
   */
  public SchemaMainPane( DefaultSchemaProject context ) {
    super(new BorderLayout());

    this.context = context;

    schemaSelector = SchemaSelector.create(context);
    elementNavigator = new ElementNavigator(context);
    // The preview calls close by reflection with a SchemaHolder argument, so that method's name
    // and parameter type must stay as they are.
    schemaEditor = new SchemaPreview(context, new MethodInvocation(this, "close", new Class[] { SchemaHolder.class }));
    
    JPanel elementNavigatorPane = new JPanel(new BorderLayout());
    
    elementNavigatorPane.add(new JScrollPane(elementNavigator.getPane()), BorderLayout.CENTER);
    elementNavigatorPane.add(quickSearchPanel(elementNavigator), BorderLayout.NORTH);
   
    JSplitPane divider = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, schemaSelector.getPane(), elementNavigatorPane);
    
    divider.setOneTouchExpandable(true);
    // Divider positions are in pixels: 100 for the selector's height here, 200 for the left
    // column's width below.
    divider.setDividerLocation(100);
    divider.setBorder(null);
    
    divider = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, divider, schemaEditor.getPane());
    divider.setOneTouchExpandable(true);
    divider.setDividerLocation(200);
    divider.setBorder(null);
    
    add(divider, BorderLayout.CENTER);
    
    // Both the navigator and the preview edit whatever the schema selector currently selects.
    Editors.connectSelectorToEditor(elementNavigator, schemaSelector);
    Editors.connectSelectorToEditor(schemaEditor, schemaSelector);

    Editors.synchronizeSelector(elementNavigator, schemaEditor);
  }

  public void close( SchemaHolder holder ) {
    context.close(holder);
    // Clearing the selection after closing stops the connected editors from pointing at the closed
    // holder.
    schemaSelector.setSelectedItem(null);
  }
  
  /**
   * @return menu bar components of this pane
   */
  public Component[] createMenuBar() {
    /* Export */
    JMenu export = new JMenu(Language.getText("schema.export"));
    // GenericActionListener calls the named method, so genericDatabaseXML and exportToGIF must
    // keep these names.
    export.add(new JMenuItem(Language.getText("schema.export.xml")))
        .addActionListener(new GenericActionListener(this, "genericDatabaseXML"));
    export.add(new JMenuItem(Language.getText("schema.export.gif")))
        .addActionListener(new GenericActionListener(this, "exportToGIF"));
    
    return new Component[] { export };
  }
  
  public void genericDatabaseXML(){
    StorageHandler.executeStorageTask(context, StorageHandler.StorageType.XML, Language.getText("schema.export.xml.process"), 
        "xml", Language.getText("schema.export.xml.result") );
  }
  
  public void exportToGIF(){
    // The GIF export is queued for a later event-thread pass, whereas the XML export runs directly
    // in the menu handler.
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        StorageHandler.executeStorageTask(context, StorageHandler.StorageType.GIF, Language.getText("schema.export.gif.process"), 
            "gif", Language.getText("schema.export.gif.result"));
      }
    });
  }

  /**
   * Returns <code>null</code> if panel doesn't have any toolbar
   * 
   * @return toolbar which belongs to this pane
   */
  public Component createToolbar() {
    List<Object> toolbar = new ArrayList<Object>();

    for(SymbolLibrary library : context.getLibraries()) {
      // Inserts a "-" separator before each library except the first. It is skipped when the last
      // entry is already one, so empty libraries do not double it. Example: libraries with 2, 0
      // and 1 templates give t1, t2, "-", t3; a trailing empty library leaves a final "-".
      if(!toolbar.isEmpty() && !"-".equals(toolbar.get(toolbar.size() - 1))) toolbar.add("-");

      for(final Template template : library.getTemplates()) {
        toolbar.add(new ExtendedAction(template.getName(), new Property(Action.SMALL_ICON, template.getIcon())) {
          public void actionPerformed( ActionEvent e ) {
            context.setActiveTemplate(template);
          }
        });
      }
    }

    // No templates in any library means no toolbar at all.
    return toolbar.isEmpty() ? null : Swing.toolBar(true, toolbar.toArray());
  }

  /**
   * Creates a button for expanding the popup selector search. Pressing the
   * button or pressing Ctrl+F in the window containing <code>button</code>
   * will pop up the incremental search box.
   * 
   * @param selector selector searched using the popup
   * @return the button
   * 
   * @pre selector != null
   * @post result != null
   */
  public static JButton quickSearchButton( final Selector selector ) {
    final JButton button = new JButton(ResourceManager.getIcon("small/binocular.gif"));
    
    button.setToolTipText(Language.getText("schema.ui.quick-search"));

    ActionListener click = new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        button.doClick();
      }
    };
    
    // Ctrl+F anywhere in the focused window clicks the button and so opens the search popup.
    button.registerKeyboardAction(click, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    button.addActionListener(new ActionListener() {
      IncrementalSearchPanel searchPane = null;
      PopupPane popup = null;

      public void actionPerformed( ActionEvent e ) {
        // The search panel and popup are built on the first click and reused on later ones.
        if(popup == null) {
          searchPane = new IncrementalSearchPanel(SearchUtils.create(selector, false));
          popup = new PopupPane(button, searchPane);
          popup.setFocusOnShow(false);
          
          searchPane.setPreferredSize(new Dimension(80, 24));
        }
        
        Point where = button.getLocationOnScreen();
        
        popup.show(where);
        // The popup does not take focus when shown, so focus is moved to the search field on a
        // later event-thread pass.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            searchPane.requestFocus();
          }
        });
      }
    });

    return button;
  }
  
  /**
   * Creates an incremental search component for the selector.
   * 
   * @param selector selector searched using the component
   * @return search component
   * 
   * @pre selector != null
   * @post result != null
   */
  public static JComponent quickSearchPanel( final Selector selector ){   
    // The same incremental search as the popup in quickSearchButton, but embedded directly instead
    // of popped up.
    JComponent searchPane = new IncrementalSearchPanel(SearchUtils.create(selector, false));
    
    searchPane.setPreferredSize(new Dimension(80, 24));
    
    return searchPane;
  }
}

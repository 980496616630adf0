/*
 * Shows one schema at a time in a card-layout panel under a coloured title bar with a close icon,
 * and mirrors that schema's active element as the single selected item. startEditing wraps each
 * schema once in a scroll pane keyed by the holder's identifier and registers itself as the
 * schema's listener, or asks the project to open a holder whose schema is not loaded yet;
 * schemaOpened then re-enters startEditing. Focus changes in a schema flow into setSelectedItem,
 * which scrolls to the element, fires selection events and activates it. schemaClosed drops the
 * cached pane and the listener, and the close icon passes the shown holder to the supplied
 * invocation.
 */
package solvitix.modules.schema.main;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import solvitix.modules.schema.gui.JActionIcon;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.ProjectListener;
import solvitix.modules.schema.project.SchemaHolder;

import palio.application.util.CommonsLanguage;

import torn.dynamic.MethodInvocation;
import torn.gui.ExtendedAction;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.selectors.AbstractSelector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.event.SchemaListener;
import torn.schema.util.DefaultSchema;
import torn.schema.util.InteractionMode;
import torn.util.Property;
import torn.util.ResourceManager;
import torn.util.VetoException;

public class  SchemaPreview extends AbstractSelector implements Editor, ProjectListener, SchemaListener {
	/**
	 * Each schema gets at most one scroll pane and one listener registration through this map;
	 * entries leave it only in schemaClosed.
	 */
	private final HashMap<DefaultSchema, JComponent>   schemaToPane = new HashMap<>();

	/**
	 * Null while nothing is shown; the close action, schemaOpened and schemaStored all check it
	 * before acting.
	 */
	private SchemaHolder      currentSchemaHolder = null;
	private static final Color 
	  DESKTOP_BAR_BACKGROUND = new Color(100, 130, 180),
	  DESKTOP_BAR_FOREGROUND = Color.white;

	private final JLabel      desktop_bar_title;
	private final JComponent  desktop_bar;
	private final JComponent  desktopPanes,
		desktop;
		
	private DefaultSchemaProject project;

	public void startEditing(Object item) {
		// Items that are not holders are ignored and leave the current view as it is.
		if (!(item instanceof SchemaHolder) )
		return;
	
		currentSchemaHolder = (SchemaHolder)item;
		
		DefaultSchema schema = (DefaultSchema) currentSchemaHolder.getSchema();
		// A null schema means it is not loaded: the project is asked to open it, the card lookup
		// below finds no card under that identifier yet, and schemaOpened calls this method again
		// once the schema is reported open.
		if (schema != null) {
			// Without this guard, showing the same schema again would add a second card and a
			// duplicate listener.
			if (!schemaToPane.containsKey(schema) ) {
				JComponent pane = new JScrollPane(schema);
				desktopPanes.add(pane, currentSchemaHolder.getIdentifier() );
				schema.addSchemaListener(this);
				schemaToPane.put(schema, pane);
			}
		}
		else
			  project.startOpening(currentSchemaHolder);
		
		 ((CardLayout)desktopPanes.getLayout()).show(desktopPanes, currentSchemaHolder.getIdentifier() );
		
		desktop_bar_title.setText(currentSchemaHolder.toString() );
		desktop_bar.setVisible(true);
		desktopPanes.setVisible(true);
	}
	 
	 /**
	  * Only hides the view; cached panes and listeners stay, so showing the same schema again
	  * reuses its pane.
	  */
	 public void stopEditing() {
		 currentSchemaHolder = null;
		 desktop_bar.setVisible(false);
		 desktopPanes.setVisible(false);
	}
	 
	public void cancelEditing() throws VetoException {
		stopEditing();
	}
	
	public SchemaPreview(DefaultSchemaProject project,  MethodInvocation closeAction) {
		this.project = project;
		desktop = new JPanel(new BorderLayout());
		// The title label is built first because the bar embeds it, and both are kept in fields
		// for later updates.
		desktop.add(desktop_bar = createDesktopBar(desktop_bar_title = createDesktopBarTitle(), closeAction), BorderLayout.NORTH);
		desktop.add(desktopPanes = new JPanel(new CardLayout()), BorderLayout.CENTER);
		// Both stay hidden until startEditing shows a holder.
		desktop_bar.setVisible(false);
		desktopPanes.setVisible(false);
		
		project.addProjectListener(this);
	}
	
	public JComponent getPane() { return desktop; }
	public JComponent getControl() { return desktop; }
	
	private static JLabel createDesktopBarTitle() {
		 JLabel title = new JLabel();
		 title.setForeground(DESKTOP_BAR_FOREGROUND);
		 title.setBorder(new EmptyBorder(0, 4, 2, 0));
		 return title;
	}
	
	private JPanel createDesktopBar(JLabel title, final MethodInvocation closeAction) {
		JComponent close = new JActionIcon(new ExtendedAction(
				CommonsLanguage.getText("generics.close"), 
				new Property(Action.SMALL_ICON, ResourceManager.getIcon("main/close.gif") )
		) {
			  public void actionPerformed(ActionEvent e) {
				 // Clicking close while nothing is shown does nothing.
				 if (currentSchemaHolder != null)
					  closeAction.invoke(currentSchemaHolder);
			  }
		  }
		);
		
		JPanel pane = new JPanel(new BorderLayout());
		 pane.setBackground(DESKTOP_BAR_BACKGROUND);
		 pane.add(title, BorderLayout.WEST);
		 pane.add(close, BorderLayout.EAST);
	   pane.setVisible(false);
	   return pane;
	}
	
	public void elementAdded(Schema schema, Element element) { }
	public void elementRemoved(Schema schema, Element element) {
				// Removing the selected element clears the selection with only a changed event, no
				// will-change event, so listeners cannot veto it.
				if (element == currentElement) {
					Object oldItem = currentElement;
					currentElement = null;
					fireSelectedObjectChanged(oldItem, currentElement);
				}
	}
	
	public void focusChanged(Schema schema) {
		try {
			// A veto is swallowed here, so the previous selection stays while the schema's own
			// focus has already moved.
			setSelectedItem(schema.getActiveElement());
		}
		catch(VetoException ve) {
		}
	}
	public void selectionChanged(Schema schema, Element element) { }
	
	public void interactionModeChanged(Schema schema, InteractionMode before, InteractionMode after) {}
  public void schemaOpened(Schema schema) {
    // Only the holder currently shown is refreshed; other schemas that open are shown when
    // startEditing selects them.
    if (currentSchemaHolder != null && schema == currentSchemaHolder.getSchema() ) {
      startEditing(currentSchemaHolder);
    }
  }
  
  public void schemaClosed(Schema schema) {
    // Removing the cached pane means the schema gets a new scroll pane if it is shown again.
    JComponent pane = schemaToPane.remove(schema);
    if (pane != null) 
      desktopPanes.remove(pane);
    
    schema.removeSchemaListener(this);
  }
  
  public void schemaStored(Schema schema) {
    if (currentSchemaHolder != null && schema == currentSchemaHolder.getSchema() ) {
      // The title text is re-read from the holder after each store of the shown schema.
      desktop_bar_title.setText(currentSchemaHolder.toString() );
    }
  }
	
	Element currentElement = null;
	
	public Object getSelectedItem() {
		return currentElement;
	}
	public void setSelectedItem(Object item) throws VetoException {
		// Re-selecting the same element returns early and fires no events.
		if (currentElement == item) {
			return;
		}
		// The will-change event fires before any field changes, so a VetoException leaves
		// currentElement untouched.
		fireSelectedObjectWillChange(currentElement, item);
		       Object oldItem = currentElement;
		       currentElement = (Element)item;
   
     if (currentElement != null) {
            JComponent comp = currentElement.getComponent();
            
            // small hack, to show some margin within the viewport.
		    	  Rectangle bounds = new Rectangle(0, 0, comp.getWidth(), comp.getHeight() );
		    	  // For a 200 by 100 element this gives the rectangle (-50, -50, 300, 200) in its
		    	  // own coordinates, so scrolling leaves a 50 pixel margin on each side.
		    	  bounds.grow(50, 50);
		    	  comp.scrollRectToVisible(bounds );

	           
   		  	// Listeners get the changed event before the schema's active element is updated.
   		  	fireSelectedObjectChanged(oldItem, currentElement);
   		  	((DefaultSchema)currentElement.getSchema() ).activateElement(currentElement);
     } else {
   		  	fireSelectedObjectChanged(oldItem, currentElement);
     }
	}
	/**
	 * The selection holds at most one element, so this is a singleton or empty set.
	 */
	public Collection getSelectedItems() {
		   if (currentElement != null)
  	    return Collections.singleton(currentElement);
  	    else
  	      return Collections.emptySet();
	}
	public int getSelectedItemCount() {
		return (currentElement != null) ? 1 : 0;
	}
	/**
	 * Multiple selection is not supported; the call does nothing.
	 */
	public void setSelectedItems(Collection items) {}
	public void setPopupHandler(SelectorPopupHandler popupHandler) {}

}

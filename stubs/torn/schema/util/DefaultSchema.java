// Stand-in for the maker's torn.schema.util.DefaultSchema: the diagram as a Swing component; places, joins, moves and deletes elements, saves and loads them.
package torn.schema.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import torn.schema.Element;
import torn.schema.Project;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SchemaLoadingException;
import torn.schema.SymbolLibrary;
import torn.schema.Template;
import torn.schema.anchor.AnchorTarget;
import torn.schema.anchor.ArrowAnchor;
import torn.schema.anchor.Dock;
import torn.schema.event.SchemaListener;

public class DefaultSchema extends JComponent implements Schema {
  private final Project project;
  private final List<Element> elements = new ArrayList<Element>();
  private final List<SchemaListener> listeners = new ArrayList<SchemaListener>();
  private Element activeElement;

  // the element pressed on (to move it, or the start of a new connection) and where
  private Element pressed;
  private Element newConnection;
  private Point pressPoint;

  private final ComponentListener geometryListener = new ComponentAdapter() {
    public void componentResized(ComponentEvent e) {
      revalidate();
      repaint();
    }

    public void componentMoved(ComponentEvent e) {
      componentResized(e);
    }
  };

  public DefaultSchema(Project project) {
    this.project = project;
    setLayout(null);
    setOpaque(true);
    setBackground(Color.white);
    setFocusable(true);
    MouseInputAdapter mouse = new MouseInputAdapter() {
      public void mousePressed(MouseEvent e) {
        pressed(e.getPoint());
      }

      public void mouseDragged(MouseEvent e) {
        dragged(e.getPoint());
      }

      public void mouseReleased(MouseEvent e) {
        released(e.getPoint());
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
    getActionMap().put("delete", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (activeElement != null) removeElement(activeElement);
      }
    });
  }

  //===========================================================================
  //                              Schema
  //===========================================================================

  public Project getProject() {
    return project;
  }

  public List<Element> getElements() {
    return Collections.unmodifiableList(elements);
  }

  public Element getActiveElement() {
    return activeElement;
  }

  public void addElement(Element element) {
    elements.add(element);
    // connections lie under the other elements
    add(element.getComponent(), element.getAnchors().length == 2 ? -1 : 0);
    element.getComponent().addComponentListener(geometryListener);
    for (SchemaListener listener : new ArrayList<SchemaListener>(listeners)) listener.elementAdded(this, element);
    revalidate();
    repaint();
  }

  public void removeElement(Element element) {
    if (!elements.remove(element)) return;
    remove(element.getComponent());
    element.getComponent().removeComponentListener(geometryListener);
    for (Element other : elements) {
      for (ArrowAnchor anchor : other.getAnchors()) {
        if (anchor.getDock() != null && anchor.getDock().getOwner() == element) anchor.undock();
      }
    }
    if (activeElement == element) activateElement(null);
    for (SchemaListener listener : new ArrayList<SchemaListener>(listeners)) listener.elementRemoved(this, element);
    revalidate();
    repaint();
  }

  public void activateElement(Element element) {
    if (activeElement == element) return;
    activeElement = element;
    repaint();
    for (SchemaListener listener : new ArrayList<SchemaListener>(listeners)) listener.focusChanged(this);
  }

  public void addSchemaListener(SchemaListener listener) {
    listeners.add(listener);
  }

  public void removeSchemaListener(SchemaListener listener) {
    listeners.remove(listener);
  }

  //===========================================================================
  //                              Interaction
  //===========================================================================

  /** The topmost element at p. */
  private Element elementAt(Point p) {
    for (Component c : getComponents()) {
      if (!c.contains(p.x - c.getX(), p.y - c.getY())) continue;
      for (Element element : elements) {
        if (element.getComponent() == c) return element;
      }
    }
    return null;
  }

  private void pressed(Point p) {
    requestFocusInWindow();
    Element hit = elementAt(p);
    Template template = project.getActiveTemplate();
    pressPoint = p;
    pressed = newConnection = null;
    if (template == null) {
      activateElement(hit);
      if (hit != null && hit.getAnchors().length == 0) pressed = hit;
    } else {
      try {
        Element element = template.createElement(this);
        if (element.getAnchors().length != 2) {
          element.getComponent().setLocation(p);
          addElement(element);
          activateElement(element);
          project.setActiveTemplate(null);
        } else if (hit instanceof AnchorTarget) {
          newConnection = element;
          pressed = hit;
        }
      } catch (SchemaException e) {
        UIManager.getLookAndFeel().provideErrorFeedback(this);
      }
    }
  }

  private void dragged(Point p) {
    if (pressed == null || newConnection != null) return;
    Point location = pressed.getComponent().getLocation();
    location.translate(p.x - pressPoint.x, p.y - pressPoint.y);
    pressed.getComponent().setLocation(Math.max(0, location.x), Math.max(0, location.y));
    pressPoint = p;
  }

  private void released(Point p) {
    Element target = elementAt(p);
    if (newConnection != null && target instanceof AnchorTarget) {
      ArrowAnchor[] anchors = newConnection.getAnchors();
      dock(anchors[0], pressed, pressPoint);
      dock(anchors[1], target, p);
      addElement(newConnection);
      activateElement(newConnection);
      project.setActiveTemplate(null);
    }
    pressed = newConnection = null;
  }

  private static void dock(ArrowAnchor anchor, Element target, Point p) {
    Point location = target.getComponent().getLocation();
    anchor.dock((AnchorTarget) target, new Point(p.x - location.x, p.y - location.y));
  }

  //===========================================================================
  //                              Appearance
  //===========================================================================

  /** Spreads each connection's component over its line. */
  public void doLayout() {
    for (Element element : elements) {
      ArrowAnchor[] anchors = element.getAnchors();
      if (anchors.length != 2) continue;
      Rectangle r = new Rectangle(anchors[0].getLocation());
      r.add(anchors[1].getLocation());
      int margin = 20;
      for (Component child : element.getComponent().getComponents()) margin = Math.max(margin, child.getWidth());
      r.grow(margin, 20);
      element.getComponent().setBounds(r);
      element.getComponent().doLayout();
    }
  }

  public Dimension getPreferredSize() {
    if (isPreferredSizeSet()) return super.getPreferredSize();
    Dimension size = new Dimension(100, 100);
    for (Component c : getComponents()) {
      size.width = Math.max(size.width, c.getX() + c.getWidth() + 20);
      size.height = Math.max(size.height, c.getY() + c.getHeight() + 20);
    }
    return size;
  }

  protected void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
  }

  //===========================================================================
  //                              Storage
  //===========================================================================

  /** Writes the elements, their stored properties, places and anchors as XML. */
  public void save(OutputStream out) throws SchemaException {
    try {
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      org.w3c.dom.Element root = (org.w3c.dom.Element) document.appendChild(document.createElement("schema"));
      for (Element element : elements) {
        org.w3c.dom.Element node = (org.w3c.dom.Element) root.appendChild(document.createElement("element"));
        node.setAttribute("class", element.getElementClass());
        node.setAttribute("x", String.valueOf(element.getComponent().getX()));
        node.setAttribute("y", String.valueOf(element.getComponent().getY()));
        element.getProperties().store(node);
        for (ArrowAnchor anchor : element.getAnchors()) {
          org.w3c.dom.Element a = (org.w3c.dom.Element) node.appendChild(document.createElement("anchor"));
          Dock dock = anchor.getDock();
          Point p = dock == null ? anchor.getLocation() : dock.getOffset();
          if (dock != null) a.setAttribute("target", String.valueOf(elements.indexOf(dock.getOwner())));
          a.setAttribute("x", String.valueOf(p.x));
          a.setAttribute("y", String.valueOf(p.y));
        }
      }
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(document), new StreamResult(out));
    } catch (Exception e) {
      throw e instanceof SchemaException ? (SchemaException) e : new SchemaException("Cannot save the schema", e);
    }
  }

  /** Adds the elements saved by save(), made by the project's libraries. */
  public void load(InputStream in) throws SchemaLoadingException {
    try {
      NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("element");
      List<Element> loaded = new ArrayList<Element>();
      for (int i = 0; i < nodes.getLength(); i++) {
        org.w3c.dom.Element node = (org.w3c.dom.Element) nodes.item(i);
        Element element = null;
        for (SymbolLibrary library : project.getLibraries()) {
          if (element == null) element = library.createElement(node.getAttribute("class"), this);
        }
        if (element == null) throw new SchemaException("Unknown element " + node.getAttribute("class"), null);
        element.getComponent().setLocation(Integer.parseInt(node.getAttribute("x")), Integer.parseInt(node.getAttribute("y")));
        element.getProperties().load(node);
        loaded.add(element);
      }
      for (Element element : loaded) addElement(element);
      for (int i = 0; i < loaded.size(); i++) {
        NodeList anchors = ((org.w3c.dom.Element) nodes.item(i)).getElementsByTagName("anchor");
        for (int j = 0; j < anchors.getLength(); j++) {
          org.w3c.dom.Element a = (org.w3c.dom.Element) anchors.item(j);
          Point p = new Point(Integer.parseInt(a.getAttribute("x")), Integer.parseInt(a.getAttribute("y")));
          ArrowAnchor anchor = loaded.get(i).getAnchors()[j];
          if (a.hasAttribute("target")) anchor.dock((AnchorTarget) loaded.get(Integer.parseInt(a.getAttribute("target"))), p);
          else anchor.setLocation(p);
        }
      }
    } catch (Exception e) {
      throw new SchemaLoadingException("Cannot load the schema", e);
    }
  }
}

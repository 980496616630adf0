// Stand-in for the maker's project type of torn.schema (what Schema.getProject() returns): the libraries, the active template and the selection.
package torn.schema;

public interface Project {
  Iterable<SymbolLibrary> getLibraries();

  Template getActiveTemplate();

  void setActiveTemplate(Template template);

  void selectElement(Element element);
}

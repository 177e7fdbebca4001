/*
 * Pairs a schema node with a document node; toString shows only the document.
 */
package unnamed;

public final class DocumentSource
{
    public SchemaNode schema;
    public DocumentNode document;
    
    @Override
    public String toString() {
        return this.document + " {...} (src=Document)";
    }
}

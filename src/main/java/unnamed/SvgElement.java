package unnamed;

/** An element of an SVG tree, named as in SVG markup. */
public abstract class SvgElement {
    public abstract String getElementName();
}

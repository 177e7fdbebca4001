/*
 * SVG circle element with center and radius lengths, tag name "circle".
 */
package unnamed;

public final class CircleShape extends SvgElement {
    public SvgLength cx;
    public SvgLength cy;
    public SvgLength radius;

    @Override
    public final String getElementName() {
        return "circle";
    }
}

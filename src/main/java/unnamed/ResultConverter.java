/*
 * Single-method contract turning a ConverterInput into an arbitrary result object.
 */
package unnamed;

public interface ResultConverter {
    Object convert(ConverterInput input);
}

package unnamed;

/** The input of a ResultConverter. */
public interface ConverterInput {
}

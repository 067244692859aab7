/**
 * An empty class with no fields or methods, so only its type can be used.
 */
public class Sink {
}

package unnamed;

/**
 * A link of a validation chain: validate() checks this link and then the next one.
 */
public interface InputValidator {
    void setNext(InputValidator next);

    boolean validate();
}

package unnamed;

/**
 * Told when the last PIN box is filled, so the code can be sent.
 */
public interface OtpSubmitListener {
    void submitOtp();
}

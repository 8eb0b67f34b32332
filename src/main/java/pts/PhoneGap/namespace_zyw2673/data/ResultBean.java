package pts.PhoneGap.namespace_zyw2673.data;

/**
 * The common answer to a post: returns and message, both null until set.
 */
public class ResultBean {
	/**
	 * Kept as a string; nothing here parses it or checks its value.
	 */
	private String returns;
	private String message;

	public String getReturns() {
		return returns;
	}

	public void setReturns(String returns) {
		this.returns = returns;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}

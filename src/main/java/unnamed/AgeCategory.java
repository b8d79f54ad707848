package unnamed;

public enum AgeCategory {

	UNSPECIFIED(0),

	CHILD(1),

	TEEN(2);

	/** Numeric code of the category. */
	public final int code;

	AgeCategory(final int value) {
		code = value;
	}
}

package AlriNor;

/**
 * A result that adds nothing to {@link BaseResult}.
 */
public class DefaultResult extends BaseResult {}

package AlriNor;

public class CommandException extends ConnectorRuntimeException {
	public CommandException(String message) {
		super(message);
	}

	public CommandException(Throwable cause) {
		super(cause);
	}
}

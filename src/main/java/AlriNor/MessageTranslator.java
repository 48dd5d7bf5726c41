package AlriNor;

public interface MessageTranslator extends MessageBundle {
}

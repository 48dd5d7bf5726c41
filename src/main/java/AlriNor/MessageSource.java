package AlriNor;

public interface MessageSource extends MessageBundle {
}

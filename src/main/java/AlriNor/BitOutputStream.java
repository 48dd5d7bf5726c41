package AlriNor;

public interface BitOutputStream extends BitWriter {
}

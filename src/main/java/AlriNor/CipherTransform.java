package AlriNor;

public interface CipherTransform extends CipherEngine
{
}

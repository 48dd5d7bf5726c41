package AlriNor;

class CharsetCodec extends StringCodec
{
}

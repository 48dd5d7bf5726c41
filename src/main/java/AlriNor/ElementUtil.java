package AlriNor;

class ElementUtil extends ElementValidator
{
}

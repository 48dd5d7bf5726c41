package AlriNor;

/**
 * The DSA public value y, an INTEGER whose content is held.
 */
class DsaKeyParams extends BaseBlock
{
}

package AlriNor;

/**
 * A certificate of a PKCS#7 certificate set, kept whole.
 */
class CertificateData extends ChunkCodec implements ParamTarget
{
}

/*
 * Holds string names for algorithm kinds and curves, six numbered type codes, and a provider name
 * and type, all in static fields that are not final and so can be reassigned. Each instance also
 * carries its own key, secret and state fields.
 */
package AlriNor;

/**
 * Defines Crypto lib constants.
 */
public class CryptoConstants extends CryptoBase {
  // algorithm type constants
  public static String HASH_ALGORITHM = "HASH";
  public static String HMAC_ALGORITHM = "HMAC";
  public static String TLS_PRF_ALGORITHM = "TLS_PRF";

  public static int TYPE_0 = 0;
  public static int TYPE_1 = 1;
  public static int TYPE_2 = 2;
  public static int TYPE_3 = 3;
  public static int TYPE_4 = 4;
  public static int TYPE_5 = 5;

  // ECDSA curve names
  private static String ecdsaP256Name = "ECDSA_P256";
  private static String ecdsaP384Name = "ECDSA_P384";
  private static String ecdsaP521Name = "ECDSA_P521";

  private static String keyStoreProviderName = "Microsoft Software Key Storage Provider";
  private static int providerType = 2;

  private byte[] publicKey = null;
  private byte[] privateKey = null;
  private byte[] secret = null;
  private int state = 0x00;
}

/*
 * Holds one key ring: a primary key packet plus lists of user id bindings, user attributes, subkey
 * bindings and direct certifications on the primary key, and reads, writes, signs and revokes with
 * them. readKeys walks a flat packet list through a small state machine to build rings.
 * collectPackets flattens a ring back in the same order: primary key, certifications, user ids,
 * user attributes, subkeys. Signing and revocation methods check that the signing ring holds a
 * secret key and is not revoked, pick a usable key through findKey, build and sign a Signature,
 * then append it to the right list. Primary user id text is cached and rebuilt only on first use
 * or when forced.
 */
package AlriNor;

import java.util.Vector;

class PgpKeyRing extends ObjectBase
{
   public PgpKeyRing()
   {
      subkeys = new Vector();
      userIds = new Vector();
      
      certifications = new Vector();
      userAttributes = new Vector();

      // A ring starts without a primary key, so isPublicOnly stays true until readKeys, createKey
      // or copyTo sets one.
      primaryKey = null;

      dirty = false;
   }

   public boolean hasSecretKey()
   {
      // Tag 5 packets are the ones readKeys loads into a SecretKeyPacket, so this check is what
      // lets the signing methods cast primaryKey to SecretKeyPacket.
      return primaryKey != null && primaryKey.getTag() == 5;
   }

   public boolean isPublicOnly()
   {
      // readKeys produces such a ring when the packet data begins with signature packets instead
      // of a key packet.
      return primaryKey == null;
   }

   public boolean isPublicRevoked()
   {
      // With no primary key there is nothing to hash, so writeKeyId and writeFingerprint fall back
      // to the revocation's issuer key id in this case.
      return primaryKey == null && findRevocationIndex() >= 0;
   }

   public void writeCreationDate(TextBuffer2 text)
   {
      // Needs a primary key; on a public-only ring the call on the null primaryKey throws a
      // NullPointerException.
      PgpUtil.formatDate(primaryKey.getCreationTime(), "dd-MMM-yyyy HH:mm:ss", text);
   }

   public void writeExpirationDate(TextBuffer2 text)
   {
      // Version 4 keys take their expiry from the first user id binding, version 3 keys from the
      // key packet after conversion by PgpUtil.toExpireDays, and any other version throws error
      // 508.
      if(primaryKey.getVersion() == 4)
      {
         // Vector.get(0) throws ArrayIndexOutOfBoundsException when the ring has no user ids.
         UserIdBinding uid = (UserIdBinding)userIds.get(0);
         PgpUtil.formatExpireDate(uid.getExpireDays(), primaryKey.getCreationTime(), text);
      }
      else if(primaryKey.getVersion() == 3)
      {
         PgpUtil.formatExpireDate(PgpUtil.toExpireDays(primaryKey.getExpireDays()),
            primaryKey.getCreationTime(), text);
      }
      else
         throw new CryptoException(508, "Unknown version, should not happen!");
   }

   public void writeFingerprint(TextBuffer2 text)
   {
      TextBuffer2 fp = new TextBuffer2();

      // A public revoked ring has no key to fingerprint, so the fingerprint slot receives the key
      // id text instead and fp stays unused.
      if(isPublicRevoked())
         writeKeyId(text);
      else
      {
         primaryKey.getFingerprint(fp);
         PgpUtil.toHex(fp.getBytes(), fp.length(), text);
      }
   }

   public void writeKeyId(TextBuffer2 text)
   {
      TextBuffer2 keyId = new TextBuffer2();

      if(isPublicRevoked())
      {
         // The issuer key id text is copied into text with setText, while the other branch writes
         // hex through PgpUtil.toHex.
         text.setText(((SignaturePacket)certifications.get(findRevocationIndex())).getIssuerKeyId());
      }
      else
      {
         primaryKey.getKeyId(keyId);
         PgpUtil.toHex(keyId.getBytes(), keyId.length(), text);
      }
   }

   public void writeRevokerList(TextBuffer2 text)
   {
      // Builds the cache if it is empty; revokerText then holds every user id except the chosen
      // primary one, separated by ", ".
      refreshPrimaryUserIds(false);
      text.append(revokerText.getText(), revokerText.length());
   }

   public String getAlgorithmName()
   {
      // Keys of version 3 or lower report the name for -1 whatever algorithm the packet stores.
      if(primaryKey.getVersion() <= 3)
         return PgpUtil.algorithmName(-1);

      return PgpUtil.algorithmName(primaryKey.getAlgorithm());
   }

   public int getAlgorithmId()
   {
      return primaryKey.getAlgorithm();
   }

   public int getKeySize()
   {
      return primaryKey.getBitLength();
   }

   public int getKeyFlags()
   {
      int i;
      // The result is the OR of the first user id binding's flags and every subkey binding's
      // flags; for example primary flags 2 and one subkey with 12 give 14.
      int flags = ((UserIdBinding)userIds.get(0)).getKeyFlags();

      for(i = 0; i < subkeys.size(); ++i)
         flags |= ((SubkeyBinding)subkeys.get(i)).getKeyFlags();

      return flags;
   }

   public int getSignatureType()
   {
      return ((UserIdBinding)userIds.get(0)).getSignatureType();
   }

   public void writePrimaryUserIds(TextBuffer2 text)
   {
      // Returns the cached text; certifyUserId forces a rebuild, other callers reuse what was
      // built first.
      refreshPrimaryUserIds(false);
      text.append(primaryUserIdText.getText(), primaryUserIdText.length());
   }

   public void writeFirstUserId(TextBuffer2 text)
   {
      ((UserIdBinding)userIds.get(0)).writeUserId(text);
   }

   public void writeUserIdBindings(TextBuffer2 text)
   {
      ((UserIdBinding)userIds.get(0)).writeBindings(text);
   }

   public void writeUserIdSignatures(TextBuffer2 text)
   {
      ((UserIdBinding)userIds.get(0)).writeSignatures(text);
   }

   public void writeRevokers(TextBuffer2 text)
   {
      int i;
      TextBuffer2 revoker = new TextBuffer2();

      for(i = 0; i < certifications.size(); ++i)
      {
         SignaturePacket cert = (SignaturePacket)certifications.get(i);

         if(!cert.isRevocation())
         {
            // The separator test looks at the whole length of text, so text that already holds
            // content also gets ", " before the first entry.
            if(text.length() > 0)
               text.append(", ");

            // Only certifications whose isRevocation is false are listed, each revoker value
            // formatted by PgpUtil.formatFingerprint.
            revoker.setText(cert.getRevoker());
            PgpUtil.formatFingerprint(revoker);

            text.append(revoker.getText());
         }
      }
   }

   public boolean isRevoked()
   {
      return findRevocationIndex() >= 0;
   }

   public int getRevocationClass()
   {
      // Returns the class of the first revocation found by findRevocationIndex, and 0 when there
      // is none.
      if(!isRevoked())
         return 0;      // not revoked

      return ((SignaturePacket)certifications.get(
         findRevocationIndex())).getRevocationClass();
   }

   public void writeRevocationReason(TextBuffer2 text)
   {
      // Cleared first so a ring that is not revoked yields empty text rather than leftover
      // content.
      text.clear();

      if(!isRevoked())
         return;

      ((SignaturePacket)certifications.get(
         findRevocationIndex())).writeReason(text);
   }

   public Vector getSubkeyBindings()
   {
      // Returns the list itself, not a copy, so changes by the caller change this ring;
      // syncStateTo relies on this to refill the target's certifications.
      return subkeys;
   }

   public Vector getUserIdBindings()
   {
      return userIds;
   }

   public Vector getCertifications()
   {
      return certifications;
   }

   /**
    * Appends to newKey's lists without clearing them, so newKey should be a freshly constructed
    * ring; the cached user id text is not copied and is rebuilt on first use.
    */
   public void copyTo(PgpKeyRing newKey)
   {
      int i;
      
      // The primary key is reloaded from its raw data into a new PublicKeyPacket object, so the
      // copy's primary is always of that class even when this ring's primary is a SecretKeyPacket.
      newKey.primaryKey = new PublicKeyPacket();
      newKey.primaryKey.load(primaryKey.getData(), primaryKey.getDataLength());

      try
      {
         for(i = 0; i < subkeys.size(); ++i)
         {
            SubkeyBinding v1 = (SubkeyBinding)subkeys.get(i);
            SubkeyBinding v2 = new SubkeyBinding();

            v1.copyTo(v2, true);

            newKey.subkeys.add(v2);
         }

         for(i = 0; i < userIds.size(); ++i)
            newKey.userIds.add(((UserIdBinding)userIds.get(i)).clone());

         for(i = 0; i < certifications.size(); ++i)
            newKey.certifications.add(((SignaturePacket)certifications.get(i)).clone());

         for(i = 0; i < userAttributes.size(); ++i)
            newKey.userAttributes.add(((UserAttributeBinding)userAttributes.get(i)).clone());
      }
      catch(Exception e)
      {
         // Any failure while cloning the bindings or certifications is wrapped in a
         // CryptoException, leaving newKey partly filled.
         throw new CryptoException(e);
      }
   }

   public boolean hasUserId(String userId)
   {
      // Lookup goes through findUserIdIndex, so an e-mail address also matches a stored id that
      // contains it in angle brackets.
      return findUserIdIndex(userId) > -1;
   }

   public boolean hasSubkey(String keyId)
   {
      // Index 0 stands for the primary key, so a key id or fingerprint of the primary key also
      // counts as a match.
      return findSubkeyIndex(keyId) > -1;
   }

   public void setPassphrase(String passphrase)
   {
      if(!hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      SecretKeyPacket secretKey = (SecretKeyPacket)primaryKey;

      // Throws error 508 before the cast when the primary packet is not a secret key.
      secretKey.unlock(passphrase);
   }

   public void setPassphraseWithHint(String passphrase, String hint)
   {
      if(!hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      SecretKeyPacket secretKey = (SecretKeyPacket)primaryKey;

      // Unlock runs with the first argument before the second argument is passed to
      // SecretKeyPacket.setPassphrase.
      secretKey.unlock(passphrase);
      secretKey.setPassphrase(hint);
   }

   public void certifyUserId(
      PgpKeyRing withKey, String passphrase, byte hashId, String userId)
   {
      if(withKey == null || !withKey.hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      UserIdBinding uid = (UserIdBinding)userIds.get(0);

      // The new user id gets the ring's combined key flags and the first binding's expiry, is
      // signed by withKey's primary secret key with passphrase passed as addUserIdBinding's
      // oldUserId argument, and throws 508 unless those flags contain bit 2.
      addUserIdBinding(userId, (SecretKeyPacket)withKey.primaryKey,
         passphrase, getKeyFlags(), hashId, uid.getExpireDays());

      // Forced so the new binding takes part in choosing the primary user id instead of the stale
      // cached text being kept.
      refreshPrimaryUserIds(true);
   }

   public void certifyBindings(PgpKeyRing withKey, String oldUserId, int expDays)
   {
      if(withKey == null || !withKey.hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      int i;
      withKey.checkNotRevoked(0);

      // findKey with these flags returns a key usable for signing: the primary if allowed,
      // otherwise the first non-revoked subkey that is.
      SecretKeyPacket secretKey = (SecretKeyPacket)withKey.findKey("*", false, true);
      
      if(secretKey == null)
         throw new CryptoException(128,
            PgpUtil.errorMessage(128));
      
      // Every user id binding and every subkey binding gets its expiration updated to expDays,
      // signed by the same key.
      for(i = 0; i < userIds.size(); ++i)
      {
         UserIdBinding uid = (UserIdBinding)userIds.get(i);

         uid.updateExpiration(secretKey, oldUserId, expDays);
      }

      for(i = 0; i < subkeys.size(); ++i)
      {
         SubkeyBinding subkey = (SubkeyBinding)subkeys.get(i);

         subkey.updateExpiration(secretKey, oldUserId, expDays);
      }
   }

   /**
    * Signs nothing itself: it only fills writer with the hash id, the signing key's algorithm,
    * signature type 0 and that key's id.
    */
   public void writeRevocation(byte hashId, RevocationWriter writer)
   {
      if(!hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      checkNotRevoked(0);

      SecretKeyPacket secretKey
         = (SecretKeyPacket)findKey("*", false, true);

      if(secretKey == null)
         throw new CryptoException(128,
            PgpUtil.errorMessage(128));

      TextBuffer2 encodedKey = new TextBuffer2();

      writer.setHashAlgorithm(hashId);
      writer.setKeyAlgorithm(secretKey.getAlgorithm());
      writer.setSignatureType(0);

      secretKey.getKeyId(encodedKey);

      writer.setKeyId(encodedKey.getBytes(), encodedKey.length());
   }

   public void signWithDigest(
      DigestEngine engine, byte hashId, String oldUserId, Signature signature)
   {
      if(!hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      // A ts of 0 makes any revocation of this ring throw error 139.
      checkNotRevoked(0);

      SecretKeyPacket secretKey
         = (SecretKeyPacket)findKey("*", false, true);

      if(secretKey == null)
         throw new CryptoException(128,
            PgpUtil.errorMessage(128));

      signature.setType(0);
      signature.setParsedType(0);
      signature.setHashAlgorithm(hashId);
      signature.setKeyAlgorithm(secretKey.getAlgorithm());

      // The digest accumulated in engine is signed with the signing key after the header fields
      // above are set.
      signature.sign(secretKey, oldUserId, engine);
   }

   public boolean verifySignature(Signature signature, String userId, DigestEngine digest)
   {
      // Passing the signature's creation time lets a key revoked with class 1 or 3 still be
      // checked for signatures made while the revocation allowed it.
      checkNotRevoked(signature.getCreationTime());

      // userId may be a user id, fingerprint or key id; the key it names must be usable for
      // signing, otherwise findKey returns null and error 128 is thrown.
      PublicKeyPacket publicKey = findKey(userId, false, true);

      if(publicKey == null)
         throw new CryptoException(128,
            PgpUtil.errorMessage(128));

      return signature.verify(publicKey, digest);
   }

   public void writeSecretKey(KeyOutput output)
   {
      checkNotRevoked(0);

      // These flags select a key usable for encryption, the primary first and then the first
      // non-revoked subkey.
      PublicKeyPacket secretKey = findKey("*", true, false);

      if(secretKey == null)
         throw new CryptoException(128,
            PgpUtil.errorMessage(128));

      TextBuffer2 encodedKey = new TextBuffer2();

      secretKey.getKeyId(encodedKey);

      output.setKeyId(encodedKey.getBytes(), encodedKey.length());
      output.setAlgorithm((int)secretKey.getAlgorithm());

      try
      {
         // Provider failures while encrypting are rethrown as error 123 with the original
         // exception kept.
         output.setEncryptedKey(secretKey.encryptKey());
      }
      catch(ProviderException e)
      {
         throw new CryptoException(e,
            123, "Cannot encrypt secret key.");
      }
   }

   public void decryptSecretKey(KeyOutput input, String userId)
   {
      if(!hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      TextBuffer2 keyId = new TextBuffer2();

      // Only the first 8 bytes of the input's key id are turned into hex, and that text selects
      // the key through findSubkeyIndex.
      PgpUtil.toHex(input.getKeyId(), 8, keyId);

      checkNotRevoked(0);

      // The selected key must be usable for encryption; a key id naming no key of this ring yields
      // null and error 128.
      SecretKeyPacket secretKey = (SecretKeyPacket)findKey(keyId.getText(), true, false);

      if(secretKey == null)
         throw new CryptoException(128,
            PgpUtil.errorMessage(128));

      try
      {
         input.setDecryptedKey(secretKey.decryptKey(userId));
      }
      catch(ProviderException e)
      {
         throw new CryptoException(e,
            130, "Cannot decrypt secret key.");
      }
   }

   public void certifyUserIds(
      PgpKeyRing withKey, String passphrase, byte hashId, String userId)
   {
      if(withKey == null || !withKey.hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      withKey.checkNotRevoked(0);

      int i, from, to = 0;
      TextBuffer2 indexOfUid = new TextBuffer2();

      indexOfUid.setText(userId);

      // "*" covers every user id, from 0 to userIds.size(); any other value must match one
      // binding, so a match at index 2 gives from 2 and to 3, and no match throws 508.
      if(!indexOfUid.equalsText("*"))
      {
         from = findUserIdIndex(userId);
         
         if(from <= -1)
            throw new CryptoException(508,
               "No user id, should not happen!");

         to = from + 1;
      }
      else      
      {
         from = 0;
         to = userIds.size();
      }

      withKey.checkNotRevoked(0);

      SecretKeyPacket secretKey = (SecretKeyPacket)withKey.findKey("*", false, true);

      if(secretKey == null)
         throw new CryptoException(128,
            PgpUtil.errorMessage(128));

      for(i = from; i < to; ++i)
      {
         UserIdBinding userIdBinding = (UserIdBinding)userIds.get(i);

         Signature signature = new Signature();

         // Each chosen user id gets its own type 16 signature by withKey's signing key over this
         // ring's primary key and the user id packet, stored as a certification with state 2.
         signature.setType(16);
         signature.setParsedType(16);
         signature.setHashAlgorithm(hashId);
         signature.setKeyAlgorithm(secretKey.getAlgorithm());

         signature.sign(secretKey, primaryKey, passphrase,
            userIdBinding.getUserIdPacket());

         userIdBinding.addCertification(signature, 2);
      }
   }

   /**
    * The parameter named primaryKey is the signer's ring and shadows the field; this.primaryKey is
    * the key being certified. Every failure returns false rather than throwing.
    */
   public boolean verifyKeySignature(
      PgpKeyRing primaryKey, Signature signature, Packet userIdPacket)
   {
      if(signature == null)
         return false;

      try
      {
         // A signer revoked at the signature's creation time makes the check fail.
         primaryKey.checkNotRevoked(signature.getCreationTime());
      }
      catch(Exception e)
      {
         return false;
      }

      TextBuffer2 encodedKey = new TextBuffer2();

      primaryKey.primaryKey.getKeyId(encodedKey);

      // Compares only as many bytes as the signer's key id holds against the signature's issuer
      // id, so a signature issued by a subkey of the signer is rejected here.
      if(!encodedKey.equalsBytes(signature.getIssuerKeyId(), encodedKey.length()))
         return false;

      try
      {
         return signature.verify(primaryKey.primaryKey, this.primaryKey, userIdPacket);
      }
      catch(Exception e)
      {
         return false;
      }
   }

   public void refreshKeyReferences()
   {
      int i;

      // Pushes the current primary packet into every certification, user id binding and subkey
      // binding; user attribute bindings are left as they are.
      for(i = 0; i < certifications.size(); ++i)
         ((SignaturePacket)certifications.get(i)).setPrimaryKey(primaryKey);

      for(i = 0; i < userIds.size(); ++i)
         ((UserIdBinding)userIds.get(i)).setPrimaryKey(primaryKey);

      for(i = 0; i < subkeys.size(); ++i)
         ((SubkeyBinding)subkeys.get(i)).setPrimaryKey(primaryKey);
   }

   public void revokeKey(PgpKeyRing withKey, String userId, 
      String subkeyId, byte hashId, int reason, String reasonText)
   {
      int subkeyIndex;
      
      // A ring that already carries a revocation in its certifications is refused with error 139.
      if(findRevocationIndex() >= 0)
         throw new CryptoException(139,
            "The key is revoked already.");

      withKey.checkNotRevoked(0);

      if(withKey == null || !withKey.hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      // When subkeyId names no key of withKey, withKey's fingerprint must be listed as a revoker
      // of this ring through hasRevoker, otherwise error 140.
      if(!withKey.hasSubkey(subkeyId))
      {
         TextBuffer2 fpBuffer = new TextBuffer2();
      
         withKey.writeFingerprint(fpBuffer);

         if(!hasRevoker(fpBuffer.getText()))
            throw new CryptoException(140,
               "The secret key is not revoker of target key.");
      }
            
      SecretKeyPacket secretKey = (SecretKeyPacket)withKey.findKey(
         "*", false, true);

      if(secretKey == null)
         throw new CryptoException(128,
            PgpUtil.errorMessage(128));
      
      Signature signature = new Signature();      
      PublicKeyPacket subkey = null;
      
      // findSubkeyIndex returns 0 for this ring's primary key, i + 1 for subkey i and -1 for no
      // match; both 0 and -1 lead to revoking the whole key.
      subkeyIndex = findSubkeyIndex(subkeyId);
      
      // For example a subkeyId matching the second subkey gives index 2, a type 40 signature and
      // subkeys.get(1) as the key being revoked.
      boolean isSubkeyRevocation = subkeyIndex >= 1; 
      
      signature.setType(isSubkeyRevocation ? 40 : 32);
      signature.setParsedType(isSubkeyRevocation ? 40 : 32);
      
      signature.setHashAlgorithm(hashId);
      signature.setKeyAlgorithm(secretKey.getAlgorithm());
      signature.setRevocationReason(reason);
      signature.setRevocationText(reasonText);
  
      if(isSubkeyRevocation)
         subkey = ((SubkeyBinding)subkeys.get(subkeyIndex - 1)).getKey();
      else
         subkey = primaryKey;
         
      signature.sign(secretKey, primaryKey, userId, subkey);

      if(isSubkeyRevocation)
         ((SubkeyBinding)subkeys.get(subkeyIndex - 1)).addRevocation(signature);
      else
      {
         SignaturePacket revokeCert = new SignaturePacket();
         
         // The revocation is wrapped with withKey's primary packet and appended to certifications,
         // which makes isRevoked true for this ring from now on.
         revokeCert.setSignature(withKey.primaryKey, signature);
         revokeCert.setState(2);
         
         certifications.add(revokeCert);
      }
   }

   public void writeRevocationCert(String keyId, TextBuffer2 data)
   {
      // keyId must name this ring's primary key while the ring is revoked, or a subkey that is
      // revoked; every other case throws 508.
      int subkeyIndex = findSubkeyIndex(keyId);
      boolean isSubkeyRevoked = subkeyIndex >= 1;
            
      SubkeyBinding subkey = null;
      if(isSubkeyRevoked)
         subkey = (SubkeyBinding)subkeys.get(subkeyIndex - 1);

      if(subkeyIndex < 0 || (!isSubkeyRevoked && !isRevoked())
         || (isSubkeyRevoked && !subkey.isRevoked()))
      {
         throw new CryptoException(508, 
            "Cannot generate revocation cert, should not happen!");
      }

      boolean writeKeyOnly = true;

      // Only a primary key revocation reads the last certification; revokeKey and importRevocation
      // both append there, so it is the revocation they added.
      if(!isSubkeyRevoked)
         writeKeyOnly = !hasSubkey(
            ((SignaturePacket)certifications.get(
               certifications.size() - 1)).getIssuerKeyId());

      if(writeKeyOnly)
         writeKey(this, data);
      else
      {
         SignaturePacket revCert = (SignaturePacket)certifications.get(
            certifications.size() - 1);
            
         Vector pkts = new Vector();
         pkts.add(revCert.getSignature());
            
         KeyRingWriter.writePackets(pkts, data);
      }
   }

   public void addRevoker(
      PgpKeyRing withKey, String oldUserId, byte hashId, 
      String revokerFp, boolean isTrusted)
   {
      if(withKey == null || !withKey.hasSecretKey())
         throw new CryptoException(508,
            "No secret key, should not happen!");

      // An empty fingerprint and a fingerprint already listed by hasRevoker are both refused with
      // 508.
      if(PgpUtil.isEmpty(revokerFp))
         throw new CryptoException(508,
            "Revoker is empty, should not happen!");
         
      if(hasRevoker(revokerFp))
         throw new CryptoException(508,
            "Revoker already exist, should not happen!");
      
      withKey.checkNotRevoked(0);

      SecretKeyPacket secretKey = (SecretKeyPacket)withKey.findKey(
         "*", false, true);

      if(secretKey == null)
         throw new CryptoException(128,
            PgpUtil.errorMessage(128));
      
      Signature signature = new Signature();      
      TextBuffer2 revoker = new TextBuffer2();
      
      // The hex fingerprint text is turned into bytes before it goes into the signature.
      PgpUtil.fromHex(revokerFp, revoker);
      
      // The type 31 signature carries the revoker fingerprint and the sensitive flag from
      // isTrusted, is signed by withKey's signing key over this ring's primary key and is appended
      // to certifications with state 2.
      signature.setType(31);
      signature.setParsedType(31);
      signature.setHashAlgorithm(hashId);
      signature.setKeyAlgorithm(secretKey.getAlgorithm());
      signature.setRevokerFingerprint(revoker.getBytes(), revoker.length());      
      signature.setSensitive(isTrusted);
      signature.setCritical(false);
      signature.sign(secretKey, oldUserId, primaryKey);

      SignaturePacket revokerSig = new SignaturePacket();
               
      revokerSig.setSignature(primaryKey, signature);
      revokerSig.setState(2);
      
      certifications.add(revokerSig);
   }
   
   public boolean hasRevoker(String revokerFp)
   {
      // Empty input never matches; otherwise each certification's revoker value is compared with
      // sameFingerprint and the first match returns true.
      if(PgpUtil.isEmpty(revokerFp))
         return false;

      TextBuffer2 temp = new TextBuffer2();
            
      for(int i = 0; i < certifications.size(); ++i)
      {
         temp.setText(((SignaturePacket)certifications.get(i)).getRevoker());
         
         if(temp.sameFingerprint(revokerFp))
            return true;
      }      

      return false;
   }
   
   public void importRevocation(PgpKeyRing sourceKey)
   {
      // Only the first revocation of sourceKey is copied; a source without one throws 508 before
      // this ring is changed.
      int revocationIndex = sourceKey.findRevocationIndex();
      
      if(revocationIndex < 0)
         throw new CryptoException(508,
            "Not revocation cert key, should not happen!");
      
      SignaturePacket copySig = (SignaturePacket)
         sourceKey.certifications.get(revocationIndex);
      SignaturePacket newSig = null;
      
      newSig = new SignaturePacket();
      certifications.add(newSig);
      
      // When this ring holds a secret primary key, the copied signature is wrapped around a
      // PublicKeyPacket reloaded from the same data instead of the secret packet.
      if(hasSecretKey())
      {
         PublicKeyPacket primaryCopy = new PublicKeyPacket();
         primaryCopy.load(primaryKey.getData(), primaryKey.getDataLength());
            
         newSig.setSignature(primaryCopy, copySig.getSignature());
      }
      else
         newSig.setSignature(primaryKey, copySig.getSignature());

      // The packet is then pointed at this ring's actual primary packet.
      newSig.setPrimaryKey(primaryKey);
   }
   
   public void syncStateTo(PgpKeyRing target)
   {
      Vector v1 = target.getCertifications();
      // The source list is copied before clearing the target's list, so calling this with target
      // equal to this ring still keeps every certification; the packets themselves are shared, not
      // cloned.
      Vector v2 = new Vector(certifications);
      
      v1.clear();
      
      for(int i = 0; i < v2.size(); ++i)
         v1.add((SignaturePacket)v2.get(i));
      
      v1 = target.getSubkeyBindings();
      v2 = subkeys;
      
      // Subkeys are paired by position up to the shorter list, so 3 subkeys here and 2 in target
      // sync only the first 2.
      for(int i = 0; i < v2.size() && i < v1.size(); ++i)
         ((SubkeyBinding)subkeys.get(i)).syncState((SubkeyBinding)v1.get(i));
   }

   private int findRevocationIndex()
   {
      // Returns the position of the first revocation in certifications, or -1 when there is none;
      // every revocation check in this class goes through it.
      for(int i = 0; i < certifications.size(); ++i)
      {
         if(((SignaturePacket)certifications.get(i)).isRevocation())
            return i;
      }

      return -1;
   }

   private void addUserIdBinding(
      String userId, SecretKeyPacket secretKey, String oldUserId,
      int keyFlags, byte hashId, int expDays)
   {
      // Bit 2 of keyFlags is required, otherwise error 508; the check on this ring's revocation
      // follows.
      if((keyFlags & 2) == 0)
         throw new CryptoException(508,
            "The key cannot be used to signature, should not happen!");

      checkNotRevoked(0);

      UserIdPacket uidPkt = new UserIdPacket();
      uidPkt.setUserId(userId);

      UserIdBinding uidBinding = new UserIdBinding();
      uidBinding.setUserIdPacket(uidPkt);

      Signature signature = new Signature();

      // The type 19 signature carries the key flags, hash id and expiry, is signed over the new
      // user id packet and is stored as a self-signature with state 2.
      signature.setType(19);
      signature.setParsedType(19);
      signature.setKeyFlags(keyFlags);
      signature.setHashAlgorithm(hashId);
      signature.setExpireDays(expDays);
      signature.setKeyAlgorithm(secretKey.getAlgorithm());
      signature.sign(secretKey, oldUserId, uidPkt);

      uidBinding.addSelfSignature(signature, 2);

      // Appended at the end, so the new binding becomes index 0 only when the list was empty, as
      // in createKey.
      userIds.add(uidBinding);
   }

   private boolean isKeyUsable(int keyAlgId, int keyFlags, 
      boolean needEncryption, boolean needSignature)
   {
      // Positive flags decide alone: encryption needs bit 4 or bit 8, signing needs bit 2. Flags
      // of 0 or less, including the -1 callers pass for bindings without flags, fall back to the
      // algorithm id.
      if(keyFlags > 0)
      {
         if(needEncryption && (keyFlags & 4) == 0
            && (keyFlags & 8) == 0)
            return false;
   
         if(needSignature && (keyFlags & 2) == 0)
            return false;
      }
      else
      {
         // without key flags, usability follows the algorithm
         if(needEncryption && (keyAlgId == 17
            || keyAlgId == 3))
            return false;
   
         if(needSignature && (keyAlgId == 16
            || keyAlgId == 2))
            return false;
      }

      return true;
   }

   /**
    * isSecret is passed on as the encryption requirement and needPrivateKey as the signing
    * requirement, so (false, true) finds a signing key and (true, false) an encryption key.
    */
   private PublicKeyPacket findKey(
      String keyId, boolean isSecret, boolean needPrivateKey)
   {
      int uidIndex;
      TextBuffer2 keyIdBuffer = new TextBuffer2();

      keyIdBuffer.setText(keyId);
      
      // Empty text or "*" means the primary key if its first binding allows the use, otherwise the
      // first non-revoked subkey that does, otherwise null.
      if(keyIdBuffer.length() <= 0 || keyIdBuffer.equalsText("*"))
      {
         UserIdBinding uiBinding = (UserIdBinding)userIds.get(0);

         if(isKeyUsable(primaryKey.getAlgorithm(),
            uiBinding.hasKeyFlags() ? uiBinding.getKeyFlags() : -1, isSecret, needPrivateKey))
            return primaryKey;

         for(int i = 0; i < subkeys.size(); ++i)
         {
            SubkeyBinding subkeyBinding = (SubkeyBinding)subkeys.get(i);

            if(subkeyBinding.isRevoked())
               continue;

            if(isKeyUsable(subkeyBinding.getAlgorithm(), 
               subkeyBinding.hasKeyFlags() ? subkeyBinding.getKeyFlags() : -1,
               isSecret, needPrivateKey))
               return subkeyBinding.getKey();
         }

         return null;
      }

      // A matching user id means the primary key; otherwise uidIndex takes findSubkeyIndex's
      // value, where 0 is the primary key and n is subkey n - 1.
      uidIndex = hasUserId(keyId) ? 0 : -1;

      if(uidIndex <= -1)
         uidIndex = findSubkeyIndex(keyId);

      if(uidIndex == 0)
      {
         UserIdBinding uiBinding = (UserIdBinding)userIds.get(0);

         if(isKeyUsable(primaryKey.getAlgorithm(),
            uiBinding.hasKeyFlags() ? uiBinding.getKeyFlags() : -1, isSecret, needPrivateKey))
            return primaryKey;
      }
      else if(uidIndex > 0)
      {
         SubkeyBinding subkeyBinding = (SubkeyBinding)subkeys.get(uidIndex - 1);

         // A named subkey that is revoked yields null; the primary key's own revocation is not
         // checked here, callers do that through checkNotRevoked.
         if(subkeyBinding.isRevoked())
            return null;

         if(isKeyUsable(subkeyBinding.getAlgorithm(),
            subkeyBinding.hasKeyFlags() ? subkeyBinding.getKeyFlags() : -1, isSecret, needPrivateKey))
            return subkeyBinding.getKey();
      }

      return null;
   }

   private void checkNotRevoked(long ts)
   {
      // A ring that is not revoked always passes.
      if(!isRevoked())
         return;
         
      int revClass = getRevocationClass();
      boolean invalid = false;
      
      // for revocation classes 1 and 3 the key stays valid before the revocation
      if(ts != 0 && (revClass == 1 
         || revClass == 3))
      {
         // With a nonzero ts and class 1 or 3, the result depends on the revocation's
         // isValidAt(ts); a ts of 0 or any other class always throws 139.
         invalid = 
            !((SignaturePacket)certifications.get(
               findRevocationIndex())).isValidAt(ts);
      }
      else
         invalid = true;
         
      if(invalid)
         throw new CryptoException(139,
            "The key is revoked.");
   }
   
   private void addSubkeyBinding(SubkeyBinding subkeyBinding,
      SecretKeyPacket secretKey, String oldUserId, int keyFlags,
      byte hashId, int expDays)
   {
      // The type 24 signature carries the key flags and expiry, is signed over the subkey's key,
      // and the binding is appended after the signature is added.
      Signature signature = new Signature();

      signature.setType(24);
      signature.setParsedType(24);
      signature.setKeyFlags(keyFlags);
      signature.setHashAlgorithm(hashId);
      signature.setExpireDays(expDays);
      signature.setKeyAlgorithm(secretKey.getAlgorithm());
      signature.sign(secretKey, oldUserId, subkeyBinding.getKey());

      subkeyBinding.addBindingSignature(signature);
      subkeys.add(subkeyBinding);
   }

   private void refreshPrimaryUserIds(boolean force)
   {
      // An empty cache is rebuilt on every call, so a ring without user ids recomputes each time.
      if(!force && primaryUserIdText.length() > 0)
         return;

      primaryUserIdText.clear();
      revokerText.clear();

      if(userIds.size() <= 0)
         return;

      int i;
      UserIdBinding primaryUid = null;

      if(userIds.size() == 1)
      {
         primaryUid = (UserIdBinding)userIds.get(0);

         primaryUserIdText.setText(primaryUid.getUserId());
      }
      else
      {
         // The scan keeps the first binding unless a later one is preferred, so ties keep the
         // earlier binding.
         for(i = 0; i < userIds.size(); ++i)
         {
            UserIdBinding uid = (UserIdBinding)userIds.get(i);

            if(primaryUid == null || uid.isPreferredOver(primaryUid))
               primaryUid = uid;
         }

         if(primaryUid == null)
            return;

         primaryUserIdText.setText(primaryUid.getUserId());

         // For example three ids with the second preferred give the second as primary text and
         // "first, third" as revokerText.
         for(i = 0; i < userIds.size(); ++i)
         {
            UserIdBinding uid = (UserIdBinding)userIds.get(i);

            if(uid != primaryUid)
            {
               if(revokerText.length() > 0)
                  revokerText.append(", ");

               revokerText.append(uid.getUserId());
            }
         }
      }
   }

   private int findUserIdIndex(String userId)
   {
      int i;

      // Empty input returns -1 without scanning.
      if(PgpUtil.isEmpty(userId))
         return -1;

      TextBuffer2 userIdSrc = new TextBuffer2();
      TextBuffer2 userIdDst = new TextBuffer2();

      userIdSrc.append('<');
      userIdSrc.append(userId);
      userIdSrc.append('>');

      userIdDst.setText(userId);
      // True only when the query has "@" after its first character, which turns on the angle
      // bracket match below.
      boolean hasEmail = userIdDst.indexOf("@") > 0; 

      for(i = 0; i < userIds.size(); ++i)
      {
         UserIdBinding uid = (UserIdBinding)userIds.get(i);

         userIdDst.setText(uid.getUserId());

         if(userIdDst.matchesUserId(userId))
            return i;
         
         // For example the query a@b matches a stored id Name <a@b>, as long as "<a@b>" is not at
         // the very start of it.
         if(hasEmail && userIdDst.indexOf(userIdSrc.getText()) > 0)
            return i;
      }

      return -1;
   }

   private int findSubkeyIndex(String keyId)
   {
      int i;

      if(PgpUtil.isEmpty(keyId))
         return -1;

      TextBuffer2 fingerprint = new TextBuffer2();
      TextBuffer2 keyIdText = new TextBuffer2();

      // Goes through writeFingerprint and writeKeyId, so on a public revoked ring the primary
      // comparison uses the revocation's issuer id.
      writeFingerprint(fingerprint);
      writeKeyId(keyIdText);

      if(fingerprint.matchesKeyId(keyId) || keyIdText.matchesKeyId(keyId))
         return 0;

      for(i = 0; i < subkeys.size(); ++i)
      {
         SubkeyBinding subkeyBinding = (SubkeyBinding)subkeys.get(i);

         fingerprint.setText(subkeyBinding.getFingerprint());
         keyIdText.setText(subkeyBinding.getKeyId());

         if(fingerprint.matchesKeyId(keyId) || keyIdText.matchesKeyId(keyId))
            return i + 1;
      }

      return -1;
   }

   private void addSubkeyPacket(Signature signature) throws CryptoException
   {
      // readKeys feeds signatures that follow the subkeys here: types 24 and 25 become binding
      // signatures and types 40 and 32 become revocations of the most recently added subkey, while
      // other types are ignored.
      if(signature.getType() != 24
         && signature.getType() != 25
         && signature.getType() != 40
         && signature.getType() != 32)
      {
         return;
      }

      // A missing primary key or an empty subkey list throws error 119.
      if(primaryKey == null)
         throw new CryptoException(119,
            "Missing Primary key packet.");

      if(subkeys.size() <= 0)
         throw new CryptoException(119,
            "Missing User Id packet.");

      SubkeyBinding subkey
         = (SubkeyBinding)subkeys.get(subkeys.size() - 1);

      if(signature.getType() == 24 
         || signature.getType() == 25)
      {
         subkey.addBindingSignature(signature);
      }
      else
         subkey.addRevocation(signature);
   }

   private void addUserIdPacket(Signature signature) throws CryptoException
   {
      // Only types 16 to 19 are attached to the most recently read user id; other types are
      // dropped.
      if(signature.getType() < 16
         || signature.getType() > 19)
         return;

      if(primaryKey == null)
         throw new CryptoException(119,
            "Missing Primary key packet.");

      if(userIds.size() <= 0)
         throw new CryptoException(119,
            "Missing User Id packet.");

      UserIdBinding userId =
         (UserIdBinding)userIds.get(userIds.size() - 1);

      TextBuffer2 encodedKey = new TextBuffer2();

      primaryKey.getKeyId(encodedKey);

      // signatures issued by the primary key are self-signatures
      if(encodedKey.equalsBytes(signature.getIssuerKeyId(), 8))
         userId.addSelfSignature(signature, 0);
      else
         userId.addCertification(signature, 0);
   }

   /**
    * States: 0 starts a ring on a key packet, 1 collects direct signatures, 2 requires a user id,
    * 3 reads user ids and their signatures, 4 reads user attributes, 5 reads subkeys, and 6
    * handles a ring that starts with a signature. Decrementing i hands the current packet to the
    * new state.
    */
   public static void readKeys(
      byte[] keyData, int size, Vector keys, boolean tryRecover, ErrorListener listener)
         throws CryptoException
   {
      if(keyData == null || size <= 0)
         return;

      PgpKeyRing key = null;

      Vector packets = new Vector();

      int state = 0;
      int i, simpleKey;

      KeyRingWriter.readPackets(packets, keyData, size);

      if(packets.size() <= 0)
         return;

      TextBuffer2 errorText = new TextBuffer2();

      for(i = 0; i < packets.size(); ++i)
      {
         Packet pkt = (Packet)packets.get(i);

         // Tag 12 packets are skipped in every state.
         if(pkt.getTag() == 12)
            continue;

         switch(state)
         {
            case 0:
               // The previous ring is stored only when the next one starts, and the last one after
               // the loop.
               if(key != null)
                  keys.add(key);

               key = new PgpKeyRing();

               if(pkt.getTag() != 6 && pkt.getTag() != 5)
               {
                  if(pkt.getTag() == 2)
                  {
                     state = 6;
                     // The same signature packet is read again in state 6, which stores it as a
                     // certification of a ring without a primary key.
                     --i;
                  }
                  else
                  {
                     // Other packets at the start of a ring set the error text, which throws 117
                     // or, with tryRecover, triggers the skip below.
                     errorText.setText("Invalid key data. Unexpected packet type.");

                     if(!tryRecover)
                        throw new CryptoException(117,
                           errorText.getText());
                  }

                  break;
               }

               // Tag 6 gives a PublicKeyPacket and tag 5 a SecretKeyPacket, both loaded from the
               // packet's data.
               key.primaryKey = pkt.getTag() == 6
                  ? new PublicKeyPacket()
                  : (PublicKeyPacket)new SecretKeyPacket();

               key.primaryKey.load(pkt.getData(), pkt.getLength());
               state = 1;

               break;

            case 6:      // primary key not found!
            case 1:
               if(pkt.getTag() == 2)
               {
                  SignaturePacket sigPkt = new SignaturePacket();

                  sigPkt.setSignature(key.primaryKey, (Signature)pkt);
                  key.certifications.add(sigPkt);

                  // After its first signature a ring without a primary key goes to state 5, so it
                  // never reads user ids; further signatures there go to addSubkeyPacket.
                  if(state == 6)
                     state = 5;
               }
               else
               {
                  // The first packet that is not a signature ends the direct certifications and is
                  // read again in state 2.
                  state = 2;
                  --i;
               }

               break;

            case 2:
            case 3:
               if(pkt.getTag() == 13)
               {
                  UserIdBinding uid = new UserIdBinding();
                  uid.setUserIdPacket((UserIdPacket)pkt);

                  key.userIds.add(uid);
                  state = 3;
               }
               else if(state != 2 && pkt.getTag() == 2)
                  key.addUserIdPacket((Signature)pkt);
               else if(state == 2)
               {
                  // In state 2 only a user id is accepted; anything else sets the error text.
                  errorText.setText("Invalid key data. Expected User Id packet.");

                  if(!tryRecover)
                     throw new CryptoException(117,
                        errorText.getText());
               }
               else
               {
                  // Any packet other than a user id or a signature leaves the user id section and
                  // is read again in state 4.
                  state = 4;
                  --i;
               }

               break;

            case 4:
               if(pkt.getTag() == 17)
               {
                  UserAttributeBinding uaBinding = new UserAttributeBinding();
                  uaBinding.setAttributePacket((UserAttributeSubpacket)pkt);

                  key.userAttributes.add(uaBinding);
               }
               else if(pkt.getTag() == 2)
               {
                  UserAttributeBinding uaBinding =
                     (UserAttributeBinding)key.userAttributes.get(
                        key.userAttributes.size() - 1);

                  uaBinding.addSignature((Signature)pkt);
               }
               else if(pkt.getTag() == 13)
               {
                  // A user id after the attributes goes back to state 3, so user ids and
                  // attributes may alternate.
                  state = 3;
                  --i;
               }
               else
               {
                  state = 5;
                  --i;
               }
               
               break;

            case 5:
               if(pkt.getTag() == 14
                  || pkt.getTag() == 7)
               {
                  SubkeyBinding subkeyBinding = new SubkeyBinding();
                  subkeyBinding.setKey((PublicKeyPacket)pkt);

                  key.subkeys.add(subkeyBinding);
               }
               else if(pkt.getTag() == 2)
               {
                  key.addSubkeyPacket((Signature)pkt);
               }
               else
               {
                  // An unknown packet closes the ring; state 0 stores it and reads the packet
                  // again as the start of the next ring.
                  state = 0;
                  --i;
               }

               break;
         }

         // on error, skip ahead to the next primary key packet
         if(tryRecover && errorText.length() > 0)
         {
            // Scans forward for the next tag 6 or tag 5 packet.
            for(simpleKey = i + 1; simpleKey < packets.size(); ++simpleKey)
            {
               pkt = (Packet)packets.get(simpleKey);

               if(pkt.getTag() == 6
                  || pkt.getTag() == 5)
                  break;
            }
            
            if(simpleKey != packets.size())
            {
               // With a next key found, the broken ring is reported and dropped; with none, it is
               // kept and the check after the loop reports it, since state was reset to 0.
               reportLoadError(key, errorText.getText(), listener);
               
               key = null;
            }

            state = 0;
            // Setting i to one less makes the loop's increment land on the next key packet.
            i = simpleKey - 1;            
            errorText.clear();
         }
      }

      // The last ring is stored only once it reached state 2 or more; otherwise error 117 is
      // thrown, or with tryRecover reported to the listener, which also happens when every packet
      // was skipped and key is null.
      if(key != null && state >= 2)
         keys.add(key);
      else if(!tryRecover)
         throw new CryptoException(117, "Invalid key data.");
      else
         reportLoadError(key, "Invalid key data.", listener);
   }

   public static void writeKey(PgpKeyRing key, TextBuffer2 keyData)
      throws CryptoException
   {
      Vector packets = new Vector();

      // Throws error 118 when the ring has no primary key or no user id.
      collectPackets(key, true, packets);
      KeyRingWriter.writePackets(packets, keyData);
   }

   public static void writeKeys(Vector keys, TextBuffer2 keyData)
      throws CryptoException
   {
      int i;

      // A null or empty list writes nothing and leaves keyData untouched.
      if(keys == null || keys.size() <= 0)
         return;

      Vector packets = new Vector();

      for(i = 0; i < keys.size(); ++i)
         collectPackets((PgpKeyRing)keys.get(i), true, packets);

      KeyRingWriter.writePackets(packets, keyData);
   }

   public static void collectPackets(
      PgpKeyRing key, boolean throwOnError, Vector packets) throws CryptoException
   {
      int i;

      // With throwOnError false a missing primary key is added as a null element.
      if(throwOnError && key.primaryKey == null)
         throw new CryptoException(118,
            "Invalid key structure. Key must has primary key packet.");

      packets.add(key.primaryKey);

      for(i = 0; i < key.certifications.size(); ++i)
         packets.add(((SignaturePacket)key.certifications.get(i)).getSignature());

      // The primary key and certifications are already in packets when this check throws, so
      // packets holds a partial ring on failure.
      if(throwOnError && key.userIds.size() <= 0)
         throw new CryptoException(118,
            "Invalid key structure. Key must has one user id packet at least.");

      for(i = 0; i < key.userIds.size(); ++i)
      {
         UserIdBinding uid = (UserIdBinding)key.userIds.get(i);

         packets.add(uid.getUserIdPacket());
         uid.collectSignatures(packets);
      }

      for(i = 0; i < key.userAttributes.size(); ++i)
      {
         UserAttributeBinding uaBinding =
            (UserAttributeBinding)key.userAttributes.get(i);

         packets.add(uaBinding.getAttributePacket());
         uaBinding.collectSignatures(packets);
      }

      for(i = 0; i < key.subkeys.size(); ++i)
      {
         SubkeyBinding subkeyBinding = (SubkeyBinding)key.subkeys.get(i);

         packets.add(subkeyBinding.getKey());
         subkeyBinding.collectSignatures(packets);
      }
   }

   /**
    * Generates the primary key material and, when keyAlgId is 17 and bit 4 or 8 is requested,
    * moves those bits to a subkey of algorithm 16. For example usages 14 give the primary flags 2
    * and the subkey flags 12. Usages without bit 2 make addUserIdBinding throw 508.
    */
   public static PgpKeyRing createKey(
      String userId, String passphrase, int usages, byte hashId, byte cipherAlgId, byte keyAlgId,
      int keySize, int subkeySize, int expDays, boolean isVersion3)
      throws ProviderException
   {
      PgpKeyRing key = new PgpKeyRing();

      key.primaryKey = new SecretKeyPacket();

      byte[] keyParams = PgpUtil.generateKey(keyAlgId, keySize);

      ((SecretKeyPacket)key.primaryKey).setKeyMaterial(keyParams);

      ((SecretKeyPacket)key.primaryKey).setCipherAlgorithm(cipherAlgId);
      ((SecretKeyPacket)key.primaryKey).setVersion(isVersion3
         ? 3 : 4);

      // Version 3 keys keep their validity in the key packet, which writeExpirationDate reads
      // through primaryKey.getExpireDays.
      if(isVersion3)
      {
         ((SecretKeyPacket)key.primaryKey).setValidDays(
            PgpUtil.toValidDays(expDays));
      }

      ((SecretKeyPacket)key.primaryKey).setPassphrase(passphrase);
      
      // encryption usages go to a separate subkey
      if(keyAlgId == 17 && (
            (usages & 4) != 0 || 
            (usages & 8) != 0))
      {
         // passphrase fills addUserIdBinding's oldUserId parameter, which is passed on to the
         // signing call.
         key.addUserIdBinding(userId, (SecretKeyPacket)key.primaryKey, 
            passphrase, 
            usages & ~0xc,
            hashId, expDays);
         
         SubkeyBinding subkeyBinding;
         SubkeyInfo subkeyInfo = new SubkeyInfo();
         
         subkeyBinding = new SubkeyBinding();
         
         subkeyInfo.setKeyMaterial(
            PgpUtil.generateKey(16, subkeySize));
         subkeyInfo.setAlgorithm((byte)16);
         subkeyInfo.setCipherAlgorithm(cipherAlgId);
         subkeyInfo.setPassphrase(passphrase);   

         subkeyBinding.setKey(subkeyInfo);            
         
         key.addSubkeyBinding(subkeyBinding, 
            (SecretKeyPacket)key.primaryKey, passphrase,
            usages & 0xc,
            hashId, expDays);
      }
      else
      {
         key.addUserIdBinding(userId, (SecretKeyPacket)key.primaryKey, 
            passphrase, usages, hashId, expDays);
      }

      return key;
   }

   private static void reportLoadError(
      PgpKeyRing key, String text, ErrorListener listener)
   {
      TextBuffer2 keyId = new TextBuffer2();
      TextBuffer2 output = new TextBuffer2();
      
      // The key id is added only when the ring has a primary key, and any failure while writing it
      // is ignored so the report still goes out.
      if(key != null && !key.isPublicOnly())
      {
         try
         {
            key.writeKeyId(keyId);
         }
         catch(Exception e)
         {
         }
      }
      
      output.setText("Failed to load key. ");
      output.append(text);
      
      if(keyId.length() > 0)
      {
         output.append(" Key Id: ");
         output.append(keyId.getText(), keyId.length());
      }
      
      // The listener is called unconditionally, so readKeys with tryRecover needs a non-null
      // listener.
      listener.onError(output.getText(), output.length());
   }

   /**
    * Either a PublicKeyPacket or a SecretKeyPacket, and null for a ring read from signatures
    * alone.
    */
   private PublicKeyPacket primaryKey;
   private boolean dirty;

   /**
    * Empty means the cache has not been built; refreshPrimaryUserIds fills it.
    */
   private TextBuffer2 primaryUserIdText = new TextBuffer2();
   /**
    * Holds the user ids other than the chosen primary one, filled together with primaryUserIdText.
    */
   private TextBuffer2 revokerText = new TextBuffer2();

   /**
    * Index 0 is the binding consulted for key flags, expiry, signature type and primary key
    * usability.
    */
   private Vector userIds;
   private Vector userAttributes;
   private Vector subkeys;
   /**
    * Direct signatures on the primary key, including revocations and revoker signatures;
    * findRevocationIndex uses the first revocation and writeRevocationCert the last entry, so
    * appending order matters.
    */
   private Vector certifications;
}

package AlriNor;

/**
 * DigestAuthenticator implements the HTTP Digest authentication scheme.
 */
class DigestAuthenticator  {
    
    // state from the parsed challenge
    private String realm = "";
    private String qop = "";
    private String nonce = "";
    private String opaque = "";
    private String algorithm = "";

    // per-challenge state
    private String clientNonce = "";
    private int nonceCount = 0;

    // per-request state
    private String _Username = "";
    private String password = "";
    private String uri = "";
    private String method = "";
    private byte[] entityBody = new byte[0];

    /**
     * Constructs a new DigestAuthenticator.
     */
    public DigestAuthenticator() {
        resetAll();
    }
    
    /**
     * Resets all the authentication credentials.
     */
    public void resetAll() {
        // Clears the challenge state first, then the credentials and request data. reset() alone
        // keeps credentials and request for the next challenge.
        reset();
        
        _Username = "";
        password = "";
        uri = "";
        method = "";
        entityBody = new byte[0];
    }
    /**
     * Reset the authentication state for each challenge.
     */
    public void reset() {
        realm = "";
        qop = "";
        nonce = "";
        opaque = "";
        // MD5 is the default when a challenge names no algorithm.
        algorithm = "MD5";
        
        clientNonce = "";
        nonceCount = 0;
    }

    /**
     * Sets the user name and password.
     */
    public void setCredentials(String username, String password) {
        this._Username = username;
        this.password = password;
    }

    /**
     * Sets the request method, uri and entity body; a null body counts as empty.
     */
    public void setRequest(String method, String uri, byte[] entityBody) {
        this.method = method;
        this.uri = uri;
        this.entityBody = entityBody;
        if (this.entityBody == null) {
            this.entityBody = new byte[0];
        }
    }
    

    /**
     * Parses the challenge header to get the required information
     * to compute the Digest response value. Stores the resulting client
     * parameters.
     */
    public void parseChallenge(String authenticate) {
        // Starts from a clean state, so nothing from an earlier challenge survives, including the
        // client nonce and count.
        reset();

        qop = extractParam(authenticate, "qop");
        algorithm = extractParam(authenticate, "algorithm");
        if (algorithm.length() == 0) {
            algorithm = "MD5";
        }
        realm = extractParam(authenticate, "realm");
        nonce = extractParam(authenticate, "nonce");
        opaque = extractParam(authenticate, "opaque");
        
        // sort out qop if we have it
        if (qop.length() > 0) {
            // Keeps the first of "auth" or "auth-int" in offered order, e.g. "auth-int,auth" gives
            // "auth-int". If neither is offered, qop ends up empty and no client nonce is made.
            String qops[] = CodecUtils.split(qop, ",", true);
            
            qop = "";
            // take the first supported one
            for (int i=0; i<qops.length; ++i) {
                if (qops[i].equals("auth") ||
                    qops[i].equals("auth-int")) {
                    
                    qop = qops[i];
                    break;
                }
            }
        }
        // create the cnonce value, mangling it with the current time, unless
        // a fixed value (marked by a leading "*") is set.
        if (qop.length() > 0 && !(clientNonce.startsWith("*"))) {
            // Hashed with id 6, the id computeResponse uses for MD5. The count restarts at 0 for
            // each new client nonce.
            String value = qop + algorithm + realm + nonce + opaque + 
                                                System.currentTimeMillis();
            clientNonce = hashHex(6, value);
            nonceCount = 0;
        }
        
    }
    
    /**
     * Computes the response value to be set in the Authorization header field
     * when a request is sent to the server.
     */
    public String computeResponse() {
        String a1 = "";
        int algo = -1;
        String sess = clientNonce;

        // clip the leading "*" if present
        if (sess.startsWith("*")) {
            sess = sess.substring(1);
        }

        // compute A1
        if (algorithm.startsWith("MD5")) {
            // algorithm id for MD5
            algo = 6;
            a1 = _Username + ":" + realm + ":" + password;
            if (algorithm.equals("MD5-sess")) {
                // For MD5-sess, A1 becomes H(user:realm:password):nonce:cnonce, with the cnonce
                // stripped of its leading "*".
                a1 = hashHex(algo, a1) + ":" + nonce + ":" + sess;
            }
        }

        // compute A2
        String a2 = method + ":" + uri;
        if (qop.equalsIgnoreCase("auth-int")) {
            // With auth-int, A2 is method:uri:H(body). setRequest has already turned a null body
            // into an empty one.
            a2 += ":" + hashHex(algo, CodecUtils.toText(entityBody));
        }

        // compute response string
        String kd = nonce + ":";
        if (qop.length() > 0) {
            // nc is nonceCount as 4 bytes, encoded with id 8. buildAuthHeader increments the count
            // before calling here, so the header and the response use the same value.
            String ncstr = CodecUtils.toText(CodecUtils.encode(8, CodecUtils.intToBytes(nonceCount, 4)));
            kd += ncstr + ":" + sess + ":" + qop + ":";
        }
        // Without qop, kd is just nonce:H(A2). The result is H(H(A1):kd).
        kd += hashHex(algo, a2);

        // create response
        return hashJoined(algo, hashHex(algo, a1), kd);
    }
    
    /**
     * Builds the Authorization header value.
     */
    public String buildAuthHeader() {
        // Without a user name, or a nonce from a challenge, no header is built and an empty string
        // is returned.
        if (_Username.length() == 0 || nonce.length() == 0) {
            return "";
        }
        StringBuffer auth = new StringBuffer("Digest username=\"" + _Username + "\"");
        auth.append(", realm=\"" + realm + "\"");
        if (qop.length() > 0) {
            auth.append(", qop=\"" + qop + "\"");
        }
        auth.append(", algorithm=\"" + algorithm + "\"");
        auth.append(", uri=\"" + uri + "\"");
        auth.append(", nonce=\"" + nonce + "\"");

        // nc and cnonce
        byte[] int32 = CodecUtils.intToBytes(++nonceCount, 4);
        // The count is incremented before computeResponse runs. So the first request after a
        // challenge sends 1, and nc here matches the one hashed into the response.
        byte[] int64 = CodecUtils.encode(8, int32);

        auth.append(", nc=" + CodecUtils.toText(int64));

        String sess = clientNonce;
        if (sess.startsWith("*")) {
            sess = sess.substring(1);
        }
        auth.append(", cnonce=\"" + sess + "\"");

        // compute outgoing response
        auth.append(", response=\"" + computeResponse() + "\"");

        if (opaque.length() > 0) {
            auth.append(", opaque=\"" + opaque + "\"");
        }
        return auth.toString();
    }
    
    /**
     * Extracts a parameter from the parameter list in the challenge.
     * @param challenge the full challenge received
     * @param name the name of the parameter to be passed back (without quotes)
     * @return the parameter value (quotes stripped) or an empty string if
     *        the parameter was not found
     */
    private static String extractParam(String challenge, String name) {
        int nvp = -1;
        int pos = 0;
        int quotes = 0;

        // Matches the first occurrence of the name followed by "=" anywhere in the challenge.
        pos = challenge.indexOf(name + "=");

        if (pos == -1) {
            return "";
        }
        
        pos = pos + name.length() + 1;
        
        // skip the opening quote of a quoted value
        if (challenge.charAt(pos) == '\"') {
            // quotes is 1 while inside a quoted value, so commas there do not end it.
            quotes++;
            pos = pos + quotes;
        }
        
        for (int i=pos; nvp == -1 && i<challenge.length(); ++i) {

            char c = challenge.charAt(i);
            switch (c) {
                case '\"':
                    quotes--;
                    break;

                // For realm="a,b", nonce=x the comma inside the quotes is passed over. The comma
                // after the closing quote ends the value, and the quote is excluded, giving a,b.
                case ',':
                    // if we aren't in "quoted" mode, break at comma
                    if (quotes == 0) {
                        nvp = i;
                    }
                    if (nvp > 0 && challenge.charAt(nvp-1) == '\"') {
                        nvp--;
                    }
                    break;
            }
        }

        // reached the end of the string without a comma: drop a closing quote
        if (nvp == -1) {
            nvp = challenge.length();
            if (nvp > pos && challenge.charAt(nvp - 1) == '\"') {
                nvp--;
            }
        }

        return challenge.substring(pos, nvp);
    }
    
    /**
     * Hashes the string with the given algorithm id, then encodes the digest to text with id 8.
     */
    private static String hashHex(int algorithm, String str) {
        byte md5[] = CodecUtils.encode(algorithm, CodecUtils.toBytes(str));
        return CodecUtils.toText(CodecUtils.encode(8, md5));
    }

    /**
     * Gives H(h1:h2), the last step of the response.
     */
    private static String hashJoined(int algorithm, String h1, String h2) {
        return hashHex(algorithm, h1 + ":" + h2);
    }



}

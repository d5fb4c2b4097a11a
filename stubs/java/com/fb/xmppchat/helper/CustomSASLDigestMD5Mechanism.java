/*
 * Stand-in for com.fb.xmppchat.helper.CustomSASLDigestMD5Mechanism from the console Facebook-chat
 * sample (no registry serves it): the DIGEST-MD5 mechanism that the app registers with
 * SASLAuthentication.registerSASLMechanism("DIGEST-MD5", ...) for chat.facebook.com. Real
 * DIGEST-MD5: the JDK's javax.security.sasl client with digest-uri xmpp/<service> and no
 * authorization id, driven by Smack 3.2.1's SASLMechanism (auth, challenges, responses).
 */
package com.fb.xmppchat.helper;

import java.io.IOException;
import java.util.HashMap;

import javax.security.sasl.Sasl;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLMechanism;

public class CustomSASLDigestMD5Mechanism extends SASLMechanism {

    public CustomSASLDigestMD5Mechanism(SASLAuthentication saslAuthentication) {
        super(saslAuthentication);
    }

    /** host is the connection's service name (chat.facebook.com): the digest-uri is xmpp/host. */
    @Override
    public void authenticate(String username, String host, String password)
            throws IOException, XMPPException {
        this.authenticationId = username;
        this.password = password;
        this.hostname = host;
        sc = Sasl.createSaslClient(new String[] { getName() }, null, "xmpp", host,
                new HashMap<String, Object>(), this);
        if (sc == null) {
            throw new XMPPException("No " + getName() + " SASL client available");
        }
        super.authenticate();
    }

    @Override
    protected String getName() {
        return "DIGEST-MD5";
    }
}

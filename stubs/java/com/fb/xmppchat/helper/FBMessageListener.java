/*
 * Stand-in for com.fb.xmppchat.helper.FBMessageListener from the console Facebook-chat sample
 * (no registry serves it). ChatManager.createChat(user, listener) gets it as Smack 3.2.1's
 * MessageListener: it reports each incoming chat message on System.out with the sender's key
 * ("#n") in the friends map that the app hands it (key -> RosterEntry).
 */
package com.fb.xmppchat.helper;

import java.util.Map;

import org.apache.commons.collections.BidiMap;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class FBMessageListener implements MessageListener {

    private BidiMap friends;

    public FBMessageListener(XMPPConnection connection) {
    }

    public void setFriends(BidiMap friends) {
        this.friends = friends;
    }

    @Override
    public void processMessage(Chat chat, Message message) {
        if (message.getBody() == null) {
            return;
        }
        String sender = StringUtils.parseBareAddress(message.getFrom());
        Object key = null;
        String name = null;
        if (friends != null) {
            for (Object o : friends.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                if (e.getValue() instanceof RosterEntry
                        && sender.equalsIgnoreCase(((RosterEntry) e.getValue()).getUser())) {
                    key = e.getKey();
                    name = ((RosterEntry) e.getValue()).getName();
                    break;
                }
            }
        }
        System.out.println((key != null ? key + " " + name + " (" + sender + ")" : sender)
                + ": " + message.getBody());
    }
}

/*
 * Stand-in for the Google Talk XMPP server (talk.google.com:5222, service gmail.com, SASL PLAIN) and
 * the Facebook chat XMPP server (chat.facebook.com:5222, SASL DIGEST-MD5), which can't be had here.
 * It is a stand-in, not either service: a small XMPP server, JDK only, with just what Smack 3.2.1
 * needs as the app uses it: stream and features (per the domain in the stream's 'to'; no TLS), SASL
 * PLAIN (checked by hand) or DIGEST-MD5 (the JDK's javax.security.sasl server), stream restart,
 * resource bind, session, roster get (the account's friends, named or not), presence to online friends and
 * chat messages routed between the connected accounts (kept for an offline account until it's online).
 * Accounts, passwords and friends come from a text file (stubs/xmpp-accounts.txt describes the format).
 *
 * In-process: StandInXmppServer s = StandInXmppServer.start(5222, new File("stubs/xmpp-accounts.txt"));
 * ... s.close();   As a process: java standin.xmpp.StandInXmppServer [accounts-file] [port]
 * It listens on 127.0.0.1; stubs/hosts maps talk.google.com and chat.facebook.com there.
 */
package standin.xmpp;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.security.auth.callback.*;
import javax.security.sasl.*;
import javax.xml.stream.*;

public final class StandInXmppServer implements Closeable {
    public static final int DEFAULT_PORT = 5222;
    static final String STREAMS = "http://etherx.jabber.org/streams", SASL = "urn:ietf:params:xml:ns:xmpp-sasl";

    private final ServerSocket serverSocket;
    private final Map<String, String> mechanisms = new HashMap<>();          // domain -> PLAIN | DIGEST-MD5
    private final Map<String, String> passwords = new HashMap<>();           // bare jid -> password
    private final Map<String, Map<String, String>> friends = new HashMap<>(); // bare jid -> friend jid -> name
    private final Set<Session> connections = ConcurrentHashMap.newKeySet();
    private final Map<String, Session> bound = new ConcurrentHashMap<>();    // full jid -> session
    private final Map<String, List<Node>> offline = new HashMap<>();         // bare jid -> messages

    public static StandInXmppServer start(int port, File accounts) throws IOException {
        return new StandInXmppServer(port, accounts);
    }

    public static void main(String[] args) throws Exception {
        File accounts = new File(args.length > 0 ? args[0] : "stubs/xmpp-accounts.txt");
        StandInXmppServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT, accounts);
        System.out.println("stand-in XMPP server on 127.0.0.1:" + server.getPort() + ", accounts " + accounts);
        Thread.currentThread().join();
    }

    private StandInXmppServer(int port, File accounts) throws IOException {
        for (String line : Files.readAllLines(accounts.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 4);
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            if (f[0].equals("domain") && f.length == 3) mechanisms.put(f[1].toLowerCase(), f[2].toUpperCase());
            else if (f[0].equals("account") && f.length == 3) passwords.put(f[1].toLowerCase(), f[2]);
            else if (f[0].equals("friend") && f.length >= 3)
                friends.computeIfAbsent(f[1].toLowerCase(), k -> new LinkedHashMap<>()).put(f[2].toLowerCase(), f.length == 4 ? f[3] : null);
            else throw new IOException(accounts + ": bad line: " + line);
        }
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port));
        Thread acceptor = new Thread(this::acceptLoop, "standin-xmpp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() { return serverSocket.getLocalPort(); }

    @Override
    public void close() {
        try { serverSocket.close(); } catch (IOException ignored) { }
        for (Session s : connections) s.closeSocket();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Session s = new Session(serverSocket.accept());
                connections.add(s);
                Thread t = new Thread(s, "standin-xmpp-" + s.socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) log("accept failed: " + e);
            }
        }
    }

    static void log(String s) { System.out.println("[standin-xmpp] " + s); }

    static String bare(String jid) { int i = jid.indexOf('/'); return (i < 0 ? jid : jid.substring(0, i)).toLowerCase(); }

    /** The available sessions of a bare jid, or the one session of a bound full jid. */
    private List<Session> route(String to) {
        Session full = bound.get(to);
        if (full != null) return List.of(full);
        List<Session> list = new ArrayList<>();
        for (Session s : bound.values()) if (s.available && s.user.equals(bare(to))) list.add(s);
        return list;
    }

    /** One client connection: reads its stream with StAX, one stanza at a time. */
    private final class Session implements Runnable {
        final Socket socket;
        final Writer out;
        XMLStreamReader in;
        String domain, user, fullJid;   // user: the bare jid once authenticated
        volatile boolean available;
        SaslServer digest;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        public void run() {
            try {
                XMLInputFactory f = XMLInputFactory.newDefaultFactory();
                f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                in = f.createXMLStreamReader(socket.getInputStream(), "UTF-8");
                while (in.hasNext()) {
                    int ev = in.next();
                    if (ev == XMLStreamConstants.START_ELEMENT) {
                        if (in.getLocalName().equals("stream") && STREAMS.equals(in.getNamespaceURI())) openStream();
                        else handle(Node.read(in));
                    } else if (ev == XMLStreamConstants.END_ELEMENT) {   // </stream:stream>
                        send("</stream:stream>");
                        break;
                    }
                }
            } catch (Exception e) {
                if (!socket.isClosed()) log((fullJid != null ? fullJid : "connection") + " ended: " + e);
            } finally {
                end();
            }
        }

        synchronized void send(String xml) {
            try { out.write(xml); out.flush(); } catch (IOException e) { closeSocket(); }
        }

        void closeSocket() { try { socket.close(); } catch (IOException ignored) { } }

        void openStream() {
            String to = in.getAttributeValue(null, "to");
            String d = to == null ? "" : to.toLowerCase();
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='" + STREAMS
                    + "' id='" + Long.toHexString(new Random().nextLong()) + "' from='" + Node.esc(d) + "' version='1.0'>");
            if (!mechanisms.containsKey(d) || (user != null && !d.equals(domain))) {
                send("<stream:error><host-unknown xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                closeSocket();
                return;
            }
            domain = d;
            if (user == null) {
                send("<stream:features><mechanisms xmlns='" + SASL + "'><mechanism>" + mechanisms.get(d)
                        + "</mechanism></mechanisms></stream:features>");
            } else {
                send("<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                        + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>");
            }
        }

        void handle(Node n) throws IOException {
            if (user == null) authenticate(n);
            else if (n.name.equals("iq")) iq(n);
            else if (fullJid == null) return;   // nothing else before a resource is bound
            else if (n.name.equals("presence")) presence(n);
            else if (n.name.equals("message")) message(n);
        }

        // --- SASL ---------------------------------------------------------------------------------------

        void authenticate(Node n) {
            if (!SASL.equals(n.ns)) return;
            String mechanism = mechanisms.get(domain);
            String b64 = n.text().trim();
            try {
                byte[] data = b64.isEmpty() || b64.equals("=") ? new byte[0] : Base64.getMimeDecoder().decode(b64);
                if (n.name.equals("auth") && !mechanism.equals(n.attr("mechanism"))) {
                    failure("invalid-mechanism");
                } else if (n.name.equals("auth") && mechanism.equals("PLAIN")) {
                    String[] p = new String(data, StandardCharsets.UTF_8).split("\0", -1);   // authzid, authcid, password
                    String jid = p.length == 3 ? account(p[1]) : null;
                    if (jid != null && p[2].equals(passwords.get(jid)) && (p[0].isEmpty() || jid.equals(account(p[0])))) success(jid);
                    else failure("not-authorized");
                } else if (n.name.equals("auth")) {
                    digest = Sasl.createSaslServer("DIGEST-MD5", "xmpp", domain, new HashMap<>(), this::digestCallbacks);
                    challenge(digest.evaluateResponse(data));
                } else if (n.name.equals("response") && digest != null && digest.isComplete()) {
                    success(account(digest.getAuthorizationID()));   // the client's answer to rspauth
                } else if (n.name.equals("response") && digest != null) {
                    byte[] rspauth = digest.evaluateResponse(data);
                    if (!digest.isComplete()) challenge(rspauth);
                    else if (rspauth != null && rspauth.length > 0) challenge(rspauth);
                    else success(account(digest.getAuthorizationID()));
                } else {
                    failure(n.name.equals("abort") ? "aborted" : "not-authorized");
                }
            } catch (SaslException | IllegalArgumentException e) {
                failure("not-authorized");
            }
        }

        /** The jid of an account of this stream's domain named by its jid or its local part, or null. */
        String account(String name) {
            String jid = (name.contains("@") ? name : name + "@" + domain).toLowerCase();
            return passwords.containsKey(jid) && jid.endsWith("@" + domain) ? jid : null;
        }

        void digestCallbacks(Callback[] callbacks) {
            String name = null;
            for (Callback cb : callbacks) {
                if (cb instanceof RealmCallback) ((RealmCallback) cb).setText(((RealmCallback) cb).getDefaultText());
                else if (cb instanceof NameCallback) name = ((NameCallback) cb).getDefaultName();
                else if (cb instanceof PasswordCallback) {
                    String jid = name == null ? null : account(name);
                    if (jid != null) ((PasswordCallback) cb).setPassword(passwords.get(jid).toCharArray());
                } else if (cb instanceof AuthorizeCallback) {
                    AuthorizeCallback ac = (AuthorizeCallback) cb;
                    String authn = account(ac.getAuthenticationID());
                    ac.setAuthorized(authn != null && authn.equals(account(ac.getAuthorizationID())));
                }
            }
        }

        void challenge(byte[] data) {
            send("<challenge xmlns='" + SASL + "'>" + Base64.getEncoder().encodeToString(data == null ? new byte[0] : data) + "</challenge>");
        }

        void success(String jid) {
            if (jid == null) { failure("not-authorized"); return; }
            user = jid;
            log("logged in: " + jid);
            send("<success xmlns='" + SASL + "'/>");   // the client restarts the stream next
        }

        void failure(String condition) {
            digest = null;
            log("login failed on " + domain + ": " + condition);
            send("<failure xmlns='" + SASL + "'><" + condition + "/></failure>");
        }

        // --- stanzas ------------------------------------------------------------------------------------

        void iq(Node n) {
            String type = n.attr("type"), to = n.attr("to");
            Node q = n.children.isEmpty() ? null : n.children.get(0);
            boolean request = "get".equals(type) || "set".equals(type);
            if (fullJid != null && to != null && !to.equalsIgnoreCase(domain) && !to.equalsIgnoreCase(user)) {
                // An iq addressed to another account's bare jid goes to the first session that
                // route finds, and a get or set for an account with no available session gets
                // service-unavailable; an RFC 6120 server answers an iq sent to a bare jid itself,
                // on the account's behalf.
                List<Session> targets = route(to);   // to another user: passed on
                n.attrs.put("from", fullJid);
                if (!targets.isEmpty()) targets.get(0).send(n.toXml("jabber:client"));
                else if (request) iqError(n, "service-unavailable");
            } else if (q != null && q.name.equals("bind") && "set".equals(type)) {
                Node r = q.child("resource");
                // A bind with no resource gets the fixed resource "standin", so two such logins of
                // one account share a full jid and the later one replaces the earlier; an RFC 6120
                // server instead makes up a unique resource for each login that names none.
                String resource = r == null || r.text().trim().isEmpty() ? "standin" : r.text().trim();
                String jid = user + "/" + resource;
                Session old = bound.put(jid, this);
                if (old != null && old != this) {   // a new login of the same full jid replaces the old one
                    old.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                    old.closeSocket();
                }
                if (fullJid != null && !fullJid.equals(jid)) bound.remove(fullJid, this);
                fullJid = jid;
                iqResult(n, "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + Node.esc(jid) + "</jid></bind>");
            } else if (fullJid == null) {
                if (request) iqError(n, "not-allowed");
            } else if (q != null && q.name.equals("session")) {
                iqResult(n, "");
            } else if (q != null && q.ns.equals("jabber:iq:roster") && "get".equals(type)) {
                StringBuilder items = new StringBuilder("<query xmlns='jabber:iq:roster'>");
                // Every friend is listed with subscription 'both', whatever presence subscriptions
                // have been asked or granted, whereas a real server reports each contact's actual
                // subscription state.
                friends.getOrDefault(user, Map.of()).forEach((jid, name) -> items.append("<item jid='").append(Node.esc(jid))
                        .append(name == null ? "" : "' name='" + Node.esc(name)).append("' subscription='both'/>"));
                iqResult(n, items.append("</query>").toString());
            } else if (q != null && q.ns.equals("jabber:iq:roster")) {
                iqResult(n, "");   // roster changes are accepted and not kept
            } else if (request) {
                iqError(n, "service-unavailable");
            }
        }

        void iqResult(Node iq, String payload) {
            send("<iq type='result' id='" + Node.esc(iq.attr("id")) + "' to='" + Node.esc(fullJid != null ? fullJid : user) + "'>" + payload + "</iq>");
        }

        void iqError(Node iq, String condition) {
            send("<iq type='error' id='" + Node.esc(iq.attr("id")) + "'><error type='cancel'><" + condition
                    + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
        }

        void presence(Node n) {
            String to = n.attr("to"), type = n.attr("type");
            n.attrs.put("from", fullJid);
            String xml = n.toXml("jabber:client");
            if (to != null) {   // directed presence, e.g. a subscription request: passed on if the target is online
                for (Session s : route(to)) s.send(xml);
                return;
            }
            if (type != null && !type.equals("unavailable")) return;
            synchronized (offline) {   // with message(): a message is either delivered or kept, never lost
                boolean wasAvailable = available;
                available = type == null;
                broadcast(xml);
                if (available && !wasAvailable) {   // friends' presence to the newcomer, then messages kept for it
                    for (Session s : bound.values())
                        if (s.available && s != this && friends.getOrDefault(user, Map.of()).containsKey(s.user))
                            send("<presence from='" + Node.esc(s.fullJid) + "' to='" + Node.esc(fullJid) + "'/>");
                    List<Node> kept = offline.remove(user);
                    if (kept != null) for (Node m : kept) send(m.toXml("jabber:client"));
                }
            }
        }

        void broadcast(String presenceXml) {
            for (Session s : bound.values())
                if (s != this && friends.getOrDefault(user, Map.of()).containsKey(s.user)) s.send(presenceXml);
        }

        void message(Node n) {
            String to = n.attr("to");
            if (to == null) return;
            n.attrs.put("from", fullJid);
            synchronized (offline) {
                List<Session> targets = route(to);
                if (!targets.isEmpty()) {
                    for (Session s : targets) s.send(n.toXml("jabber:client"));
                    log("message " + fullJid + " -> " + to + " delivered");
                } else if (passwords.containsKey(bare(to))) {
                    offline.computeIfAbsent(bare(to), k -> new ArrayList<>()).add(n);
                    log("message " + fullJid + " -> " + to + " kept until it is online");
                } else if (!"error".equals(n.attr("type"))) {
                    send("<message type='error' from='" + Node.esc(to) + "' to='" + Node.esc(fullJid) + "'"
                            + (n.attr("id") != null ? " id='" + Node.esc(n.attr("id")) + "'" : "")
                            + "><error type='cancel'><item-not-found xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></message>");
                }
            }
        }

        void end() {
            connections.remove(this);
            if (fullJid != null && bound.remove(fullJid, this) && available) {
                available = false;
                broadcast("<presence type='unavailable' from='" + Node.esc(fullJid) + "'/>");
            }
            closeSocket();
        }
    }

    /** A stanza read from the client: element name, namespace, attributes, text and child elements. */
    static final class Node {
        final String name, ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final StringBuilder text = new StringBuilder();
        final List<Node> children = new ArrayList<>();

        Node(String name, String ns) { this.name = name; this.ns = ns == null ? "" : ns; }

        static Node read(XMLStreamReader in) throws XMLStreamException {
            Node n = new Node(in.getLocalName(), in.getNamespaceURI());
            for (int i = 0; i < in.getAttributeCount(); i++) {
                String prefix = in.getAttributePrefix(i);
                n.attrs.put((prefix == null || prefix.isEmpty() ? "" : prefix + ":") + in.getAttributeLocalName(i), in.getAttributeValue(i));
            }
            while (true) {
                int ev = in.next();
                if (ev == XMLStreamConstants.START_ELEMENT) n.children.add(read(in));
                else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA) n.text.append(in.getText());
                else if (ev == XMLStreamConstants.END_ELEMENT) return n;
            }
        }

        String attr(String name) { return attrs.get(name); }

        String text() { return text.toString(); }

        Node child(String name) {
            for (Node c : children) if (c.name.equals(name)) return c;
            return null;
        }

        String toXml(String parentNs) {
            StringBuilder b = new StringBuilder("<").append(name);
            if (!ns.equals(parentNs)) b.append(" xmlns='").append(esc(ns)).append("'");
            attrs.forEach((k, v) -> b.append(' ').append(k).append("='").append(esc(v)).append("'"));
            if (text.length() == 0 && children.isEmpty()) return b.append("/>").toString();
            b.append('>').append(esc(text.toString()));
            for (Node c : children) b.append(c.toXml(ns));
            return b.append("</").append(name).append('>').toString();
        }

        static String esc(String s) {
            if (s == null) return "";
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
        }
    }
}

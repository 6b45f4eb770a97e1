// Stand-in for the SNMP library's MIB reader: a small working replacement that reads SMIv1/SMIv2 module text.
package com.adventnet.snmp.mibs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the text of one MIB module (SMIv1 or SMIv2) into definitions: imports, OBJECT IDENTIFIER
 * values, OBJECT-TYPEs and the other macros that name an OID, TRAP-TYPEs, textual conventions
 * and type assignments. Macro definitions (in the SMI modules) are skipped.
 */
class MibParser {

    /** A parsed type: a base or named type with its named numbers, ranges and sizes. */
    static class Type {
        String name;          // "INTEGER", "OCTET STRING", "OBJECT IDENTIFIER", "BITS", "SEQUENCE", a type name
        String sequenceOf;    // entry type name for SEQUENCE OF
        LinkedHashMap enums = new LinkedHashMap();
        List ranges = new ArrayList();
        List sizes = new ArrayList();
    }

    /** One definition of the module. */
    static class Def {
        String name;
        String macro;         // OBJECT IDENTIFIER, OBJECT-TYPE, TRAP-TYPE, TEXTUAL-CONVENTION, TYPE, ...
        List oid;             // components: String name, Long number, or Object[]{name, Long}
        Map clauses = new LinkedHashMap();
        Type syntax;
        List index;
        boolean implied;
        List objects;
        int trapNumber;
    }

    String moduleName;
    final Map imports = new LinkedHashMap();   // symbol -> module
    final List defs = new ArrayList();

    private final List toks = new ArrayList();
    private int pos;

    MibParser(String text) throws MibException {
        tokenize(text);
    }

    private void tokenize(String s) throws MibException {
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
                i += 2;
                while (i < n && s.charAt(i) != '\n' && s.charAt(i) != '\r') {
                    if (s.charAt(i) == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
                        i += 2;
                        break;
                    }
                    i++;
                }
            } else if (c == '"') {
                int j = s.indexOf('"', i + 1);
                if (j < 0) {
                    throw new MibException("Unterminated string in MIB text");
                }
                toks.add("\"" + s.substring(i + 1, j));
                i = j + 1;
            } else if (c == '\'') {
                int j = s.indexOf('\'', i + 1);
                if (j < 0) {
                    throw new MibException("Unterminated quoted value in MIB text");
                }
                int k = j + 1;
                while (k < n && Character.isLetter(s.charAt(k))) {
                    k++;
                }
                toks.add(s.substring(i, k));
                i = k;
            } else if (s.startsWith("::=", i)) {
                toks.add("::=");
                i += 3;
            } else if (s.startsWith("..", i)) {
                toks.add("..");
                i += 2;
            } else if (Character.isLetterOrDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'
                        || (s.charAt(j) == '-' && !(j + 1 < n && s.charAt(j + 1) == '-')))) {
                    j++;
                }
                toks.add(s.substring(i, j));
                i = j;
            } else {
                toks.add(String.valueOf(c));
                i++;
            }
        }
    }

    private String peek(int k) {
        return pos + k < toks.size() ? (String) toks.get(pos + k) : null;
    }

    private String next() throws MibException {
        if (pos >= toks.size()) {
            throw new MibException("Unexpected end of MIB module " + moduleName);
        }
        return (String) toks.get(pos++);
    }

    private void expect(String t) throws MibException {
        String got = next();
        if (!t.equals(got)) {
            throw new MibException("Syntax error in module " + moduleName + ": expected '" + t + "' but found '" + got + "'");
        }
    }

    private static String text(String tok) {
        return tok != null && tok.startsWith("\"") ? tok.substring(1) : tok;
    }

    /** Parses the first module of the text. */
    void parse() throws MibException {
        moduleName = next();
        expect("DEFINITIONS");
        while (!"::=".equals(peek(0))) {
            next();
        }
        expect("::=");
        expect("BEGIN");
        while (true) {
            String t = peek(0);
            if (t == null) {
                throw new MibException("Module " + moduleName + " has no END");
            }
            if (t.equals("END")) {
                return;
            }
            if (t.equals("IMPORTS")) {
                next();
                parseImports();
            } else if (t.equals("EXPORTS")) {
                while (!";".equals(next())) {
                    // skipped
                }
            } else {
                parseAssignment();
            }
        }
    }

    private void parseImports() throws MibException {
        List syms = new ArrayList();
        while (true) {
            String t = next();
            if (t.equals(";")) {
                return;
            }
            if (t.equals(",")) {
                continue;
            }
            if (t.equals("FROM")) {
                String mod = next();
                for (int i = 0; i < syms.size(); i++) {
                    imports.put(syms.get(i), mod);
                }
                syms.clear();
                continue;
            }
            syms.add(t);
        }
    }

    private void parseAssignment() throws MibException {
        String name = next();
        String t = peek(0);
        if ("MACRO".equals(t)) {
            while (!"END".equals(next())) {
                // macro definitions are not needed
            }
            return;
        }
        Def d = new Def();
        d.name = name;
        if ("OBJECT".equals(t) && "IDENTIFIER".equals(peek(1))) {
            next();
            next();
            expect("::=");
            d.macro = "OBJECT IDENTIFIER";
            d.oid = parseOidValue();
            defs.add(d);
            return;
        }
        if ("::=".equals(t)) {
            next();
            if ("TEXTUAL-CONVENTION".equals(peek(0))) {
                next();
                d.macro = "TEXTUAL-CONVENTION";
                parseClauses(d, false);
            } else {
                d.macro = "TYPE";
                d.syntax = parseType();
            }
            defs.add(d);
            return;
        }
        if (t != null && t.matches("[A-Z][A-Z-]*") && !t.equals("INTEGER")) {
            next();
            d.macro = t;
            parseClauses(d, true);
            if (t.equals("TRAP-TYPE")) {
                d.trapNumber = Integer.parseInt(next());
            } else {
                d.oid = parseOidValue();
            }
            defs.add(d);
            return;
        }
        // a value assignment of another kind (e.g. "x INTEGER ::= 5"): skipped to the next line start
        while (peek(0) != null && !"::=".equals(peek(0))) {
            next();
        }
        if (peek(0) != null) {
            next();
            skipValue();
        }
    }

    private void skipValue() throws MibException {
        if ("{".equals(peek(0))) {
            skipBraces();
        } else {
            next();
        }
    }

    private void skipBraces() throws MibException {
        expect("{");
        int depth = 1;
        while (depth > 0) {
            String t = next();
            if (t.equals("{")) {
                depth++;
            } else if (t.equals("}")) {
                depth--;
            }
        }
    }

    private void parseClauses(Def d, boolean untilAssign) throws MibException {
        while (true) {
            String t = peek(0);
            if (t == null) {
                throw new MibException("Unexpected end of MIB module " + moduleName);
            }
            if (untilAssign && t.equals("::=")) {
                next();
                return;
            }
            if (!untilAssign && !isClause(t)) {
                return;
            }
            next();
            if (t.equals("SYNTAX")) {
                Type ty = parseType();
                if (d.syntax == null) {
                    d.syntax = ty;
                }
            } else if (t.equals("WRITE-SYNTAX")) {
                parseType();
            } else if (t.equals("INDEX")) {
                expect("{");
                d.index = new ArrayList();
                while (true) {
                    String x = next();
                    if (x.equals("}")) {
                        break;
                    }
                    if (x.equals(",")) {
                        continue;
                    }
                    if (x.equals("IMPLIED")) {
                        d.implied = true;
                        continue;
                    }
                    d.index.add(x);
                }
            } else if (t.equals("AUGMENTS")) {
                expect("{");
                d.clauses.put("AUGMENTS", next());
                expect("}");
            } else if (t.equals("OBJECTS") || t.equals("VARIABLES") || t.equals("NOTIFICATIONS")) {
                expect("{");
                List l = new ArrayList();
                while (true) {
                    String x = next();
                    if (x.equals("}")) {
                        break;
                    }
                    if (!x.equals(",")) {
                        l.add(x);
                    }
                }
                if (d.objects == null) {
                    d.objects = l;
                }
            } else if (t.equals("DEFVAL")) {
                int start = pos;
                skipBraces();
                StringBuilder sb = new StringBuilder();
                for (int i = start + 1; i < pos - 1; i++) {
                    sb.append(i > start + 1 ? " " : "").append(text((String) toks.get(i)));
                }
                d.clauses.put("DEFVAL", sb.toString());
            } else if ("{".equals(peek(0))) {
                skipBraces();
            } else if (peek(0) != null && !isClause(peek(0)) && !"::=".equals(peek(0))) {
                String v = next();
                if (!d.clauses.containsKey(t)) {
                    d.clauses.put(t, text(v));
                }
            }
        }
    }

    private static boolean isClause(String t) {
        return t.matches("[A-Z][A-Z-]+") && !t.equals("INTEGER") && !t.equals("END");
    }

    /** Parses a type with its named numbers and constraints. */
    private Type parseType() throws MibException {
        Type ty = new Type();
        String t = next();
        if (t.equals("[")) {
            while (!"]".equals(next())) {
                // tag skipped
            }
            if ("IMPLICIT".equals(peek(0)) || "EXPLICIT".equals(peek(0))) {
                next();
            }
            t = next();
        }
        if (t.equals("OCTET")) {
            expect("STRING");
            ty.name = "OCTET STRING";
        } else if (t.equals("OBJECT")) {
            expect("IDENTIFIER");
            ty.name = "OBJECT IDENTIFIER";
        } else if (t.equals("SEQUENCE") || t.equals("CHOICE")) {
            if ("OF".equals(peek(0))) {
                next();
                ty.name = "SEQUENCE";
                ty.sequenceOf = next();
                return ty;
            }
            ty.name = t;
            if (t.equals("CHOICE")) {
                // e.g. NetworkAddress ::= CHOICE { internet IpAddress }: the type of the first choice
                expect("{");
                next();
                ty.name = next();
                while (!"}".equals(next())) {
                    // other choices skipped
                }
                return ty;
            }
            skipBraces();
            return ty;
        } else {
            ty.name = t;
        }
        if ("{".equals(peek(0))) {
            next();
            while (true) {
                String label = next();
                if (label.equals("}")) {
                    break;
                }
                if (label.equals(",")) {
                    continue;
                }
                expect("(");
                String num = next();
                expect(")");
                ty.enums.put(label, Long.valueOf(num));
            }
        }
        if ("(".equals(peek(0))) {
            next();
            if ("SIZE".equals(peek(0))) {
                next();
                expect("(");
                parseRanges(ty.sizes);
                expect(")");
            } else {
                parseRanges(ty.ranges);
            }
            expect(")");
        }
        return ty;
    }

    private void parseRanges(List into) throws MibException {
        while (true) {
            long lo = number(next());
            long hi = lo;
            if ("..".equals(peek(0))) {
                next();
                hi = number(next());
            }
            into.add(new long[] {lo, hi});
            if ("|".equals(peek(0))) {
                next();
                continue;
            }
            return;
        }
    }

    private long number(String t) throws MibException {
        try {
            if (t.startsWith("'")) {
                String body = t.substring(1, t.lastIndexOf('\''));
                char radix = Character.toUpperCase(t.charAt(t.length() - 1));
                return body.length() == 0 ? 0 : Long.parseLong(body, radix == 'H' ? 16 : 2);
            }
            java.math.BigInteger b = new java.math.BigInteger(t);
            return b.bitLength() < 64 ? b.longValue() : (b.signum() < 0 ? Long.MIN_VALUE : Long.MAX_VALUE);
        } catch (NumberFormatException e) {
            throw new MibException("Invalid number '" + t + "' in module " + moduleName);
        }
    }

    /** Parses "{ parent 1 }" or "{ iso org(3) dod(6) 1 }". */
    private List parseOidValue() throws MibException {
        expect("{");
        List l = new ArrayList();
        while (true) {
            String t = next();
            if (t.equals("}")) {
                return l;
            }
            if (Character.isDigit(t.charAt(0))) {
                l.add(Long.valueOf(t));
            } else if ("(".equals(peek(0))) {
                next();
                Long n = Long.valueOf(next());
                expect(")");
                l.add(new Object[] {t, n});
            } else {
                l.add(t);
            }
        }
    }
}

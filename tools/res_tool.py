#!/usr/bin/env python3
"""Resource helpers for tools/android-res.sh (Debian's aapt v1 with AndroidX/material AARs).

  sanitize DIR...            rewrite library res copies into syntax aapt v1 accepts
  fwextra OUT ANDROID_ALL    write a tiny "android" res dir declaring the framework
                             resources newer than framework-res.apk that libraries use
  public RJAVA RESDIR        write values/public.xml + zz_public_ids.xml pinning R.java's ids
  check RJAVA RTXT SRCRES    fail unless aapt's ids equal R.java's and src/main/res adds no name
  librs RTXT OUTDIR LIB...   write each library's R.java with the final ids
"""
import os, re, subprocess, sys, zipfile

FW = '/usr/share/android-framework-res/framework-res.apk'


def files(root, ext='.xml'):
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith(ext):
                yield os.path.join(d, f)


def sanitize(dirs):
    macros = {}
    for root in dirs:
        for p in files(root):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2)
    for root in dirs:
        for p in files(root):
            s = open(p, encoding='utf-8').read()
            o = s
            values = os.path.basename(os.path.dirname(p)).startswith('values')
            s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
            s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
            s = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', s)
            if values:
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)

                def styleable(m):
                    seen = set()

                    def attr(a):
                        n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                        if n in seen:
                            return ''
                        seen.add(n)
                        return re.sub(r' format="[^"]*"', '', a.group(0)) if n.startswith('android:') else a.group(0)
                    return re.sub(r'<attr [^>]*/>', attr, m.group(0))
                s = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, s, flags=re.S)
            else:
                s = s.replace('"@id/', '"@+id/')
            if s != o:
                open(p, 'w', encoding='utf-8').write(s)


def framework_names():
    out = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x\w+ android:(\w+/\w+)', out))


def fwextra(out, android_all, libdirs):
    have = framework_names()
    want = set()
    for root in libdirs:
        for p in files(root):
            s = open(p, encoding='utf-8').read()
            want |= {'attr/' + n for n in re.findall(r'name="android:(\w+)"', s)}
            want |= {t + '/' + n for t, n in re.findall(r'[@?]android:(attr|color)/(\w+)', s)}
    missing = sorted(w for w in want - have)
    ids = {}
    for t in sorted({m.split('/')[0] for m in missing}):
        cls = 'android.R$' + t
        txt = subprocess.run(['javap', '-constants', '-classpath', android_all, cls],
                             capture_output=True, text=True).stdout
        for n, v in re.findall(r'public static final int (\w+) = (-?\d+);', txt):
            ids[t + '/' + n] = int(v) & 0xffffffff
    vals, pub = [], []
    for m in missing:
        if m not in ids:
            continue
        t, n = m.split('/')
        vals.append('<attr name="%s" format="float"/>' % n if t == 'attr' else '<color name="%s">#ff808080</color>' % n)
        pub.append('<public type="%s" name="%s" id="0x%08x"/>' % (t, n, ids[m]))
    os.makedirs(os.path.join(out, 'res', 'values'), exist_ok=True)
    open(os.path.join(out, 'res', 'values', 'values.xml'), 'w').write(
        '<resources>\n%s\n%s\n</resources>\n' % ('\n'.join(vals), '\n'.join(pub)))
    open(os.path.join(out, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')


def read_rjava(p):
    r, t = {}, None
    for line in open(p, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            t = m.group(1)
        m = re.search(r'public static int (\w+) = (0x[0-9a-fA-F]+);', line)
        if m and t:
            r[(t, m.group(1))] = int(m.group(2), 16)
    return r


def real_names(resdir):
    """Style field names (Theme_X) to the dotted names used in the values files."""
    names = {}
    for p in files(resdir):
        for n in re.findall(r'<style name="([^"]+)"', open(p, encoding='utf-8').read()):
            names[n.replace('.', '_')] = n
    return names


def public(rjava, resdir):
    r = read_rjava(rjava)
    styles = real_names(resdir)
    pub, ids = [], []
    for (t, n), v in sorted(r.items(), key=lambda x: x[1]):
        name = styles.get(n, n) if t == 'style' else n
        pub.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, name, v))
        if t == 'id':
            ids.append('  <item type="id" name="%s"/>' % n)
    d = os.path.join(resdir, 'values')
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'public.xml'), 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(pub))
    open(os.path.join(d, 'zz_public_ids.xml'), 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(ids))


def read_rtxt(p):
    r = {}
    for line in open(p):
        m = re.match(r'int (\w+) (\w+) (0x[0-9a-f]+)$', line.strip())
        if m:
            r[(m.group(1), m.group(2))] = int(m.group(3), 16)
    return r


def declared(resdir):
    """(type, name) of every resource the app's own res dir defines."""
    out = set()
    for d in os.listdir(resdir):
        t = d.split('-')[0]
        for f in os.listdir(os.path.join(resdir, d)):
            p = os.path.join(resdir, d, f)
            s = open(p, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
            if t == 'values':
                for tag, n in re.findall(r'<(string|color|dimen|style|string-array|integer-array|array|bool|integer|attr|item type="\w+")\s[^>]*?name="([^"]+)"', s):
                    tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                    if tag.startswith('item'):
                        tag = tag.split('"')[1]
                    out.add((tag, n.replace('.', '_')))
                for tag, n in re.findall(r'<item name="([^"]+)" type="(\w+)"', s):
                    out.add((n, tag))
            else:
                out.add((t, f.split('.')[0]))
            out |= {('id', n) for n in re.findall(r'@\+id/(\w+)', s)}
    return out


def check(rjava, rtxt, resdir):
    mine, aapt = read_rjava(rjava), read_rtxt(rtxt)
    bad = ['%s.%s: R.java 0x%08x, aapt %s' % (t, n, v, hex(aapt[(t, n)]) if (t, n) in aapt else 'missing')
           for (t, n), v in sorted(mine.items()) if aapt.get((t, n)) != v]
    bad += ['%s.%s: defined in res/ but not in R.java' % k for k in sorted(declared(resdir) - set(mine))]
    if bad:
        sys.exit('R mismatch:\n  ' + '\n  '.join(bad))


def librs(rtxt, outdir, libs):
    final = {}
    for line in open(rtxt):
        parts = line.strip().split(' ', 3)
        if len(parts) == 4:
            final[(parts[1], parts[2])] = line.strip()
    for lib in libs:
        man, txt = os.path.join(lib, 'AndroidManifest.xml'), os.path.join(lib, 'R.txt')
        if not (os.path.exists(man) and os.path.exists(txt)) or os.path.getsize(txt) == 0:
            continue
        pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
        types = {}
        for line in open(txt):
            parts = line.strip().split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in final:
                kind, t, n, v = final[(parts[1], parts[2])].split(' ', 3)
                decl = 'public static int[] %s = %s;' % (n, v) if kind == 'int[]' else 'public static int %s = %s;' % (n, v)
                types.setdefault(t, []).append(decl)
        d = os.path.join(outdir, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        body = '\n'.join('  public static final class %s {\n    %s\n  }' % (t, '\n    '.join(v)) for t, v in types.items())
        open(os.path.join(d, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s\n}\n' % (pkg, body))


if __name__ == '__main__':
    cmd, args = sys.argv[1], sys.argv[2:]
    if cmd == 'sanitize':
        sanitize(args)
    elif cmd == 'fwextra':
        fwextra(args[0], args[1], args[2:])
    elif cmd == 'public':
        public(*args)
    elif cmd == 'check':
        check(*args)
    elif cmd == 'librs':
        librs(args[0], args[1], args[2:])

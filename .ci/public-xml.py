#!/usr/bin/env python3
# 重写 res/values/public.xml：把 res/ 中已定义的每个资源固定为 R.java 给出的 id（未在 res/ 中定义的不写）
import os, re, sys
import xml.etree.ElementTree as ET
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RJ = os.path.join(ROOT, 'src/main/java/com/mellatix/ejian/R.java')
RES = os.path.join(ROOT, 'res')
OUT = os.path.join(RES, 'values', 'public.xml')

src = open(RJ, encoding='utf-8').read()
rids = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n\t\}', src, re.S):
	if m.group(1) != 'styleable':
		rids[m.group(1)] = dict(re.findall(r'int (\w+) = (0x[0-9a-fA-F]+);', m.group(2)))

found = set()  # (type, name as written in res/)
VT = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool', 'integer': 'integer',
	'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'plurals': 'plurals', 'fraction': 'fraction', 'drawable': 'drawable'}
def attr(e, n):
	found.add(('attr', n))
	for c in e:
		if c.tag in ('enum', 'flag'):
			found.add(('id', c.get('name')))
for d in sorted(os.listdir(RES)):
	p = os.path.join(RES, d)
	if not os.path.isdir(p):
		continue
	t = d.split('-')[0]
	for f in sorted(os.listdir(p)):
		fp = os.path.join(p, f)
		if f.startswith('.') or not os.path.isfile(fp):
			continue
		if t != 'values':
			found.add((t, f.split('.')[0]))
			if f.endswith('.xml'):
				for n in re.findall(r'"@\+id/(\w+)"', open(fp, encoding='utf-8').read()):
					found.add(('id', n))
			continue
		if f == 'public.xml' or not f.endswith('.xml'):
			continue
		for e in ET.parse(fp).getroot():
			n = e.get('name')
			if n is None:
				continue
			if e.tag == 'item':
				found.add((e.get('type'), n))
			elif e.tag == 'attr' and ':' not in n:
				attr(e, n)
			elif e.tag == 'declare-styleable':
				for a in e:
					if a.tag == 'attr' and ':' not in a.get('name'):
						attr(a, a.get('name'))
			elif e.tag in VT:
				found.add((VT[e.tag], n))

rows, missing = [], []
for t, n in found:
	i = rids.get(t, {}).get(n.replace('.', '_'))
	if i is None:
		missing.append('%s/%s' % (t, n))
	else:
		rows.append((int(i, 16), t, n))
rows.sort()
with open(OUT, 'w', encoding='utf-8') as o:
	o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for i, t, n in rows:
		o.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, i))
	o.write('</resources>\n')
print('public.xml: %d resources pinned' % len(rows))
if missing:
	print('not in R.java (not pinned): ' + ', '.join(sorted(missing)), file=sys.stderr)

#!/usr/bin/env python3
# Run after adding resources. Regenerates src/main/res/values/public.xml, which pins every resource
# defined in src/main/res to the id a first-commit R.java (com.zoho.creator.*) gives its name, and
# values/ids.xml, which declares the layouts' ids so that public.xml can pin them.
import os,re,glob,collections
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..'))
ids={}
for f in glob.glob('src/main/java/com/zoho/creator/**/R.java',recursive=True):
    t=open(f).read()
    for m in re.finditer(r'public static final class (\w+)\s*\{(.*?)\n    \}',t,re.S):
        typ,body=m.group(1),m.group(2)
        for n,v in re.findall(r'(\w+)\s*=\s*(-?\d+)\s*;',body):
            if typ=='styleable': continue
            ids.setdefault((typ,n),int(v))
defined=set(); layout_ids=set()
res='src/main/res'
for d in os.listdir(res):
    typ=d.split('-')[0]
    for f in os.listdir(os.path.join(res,d)):
        p=os.path.join(res,d,f)
        if typ=='values':
            if f in ('public.xml','ids.xml'): continue
            t=open(p).read()
            for tag,n in re.findall(r'<(string|color|dimen|style|string-array|integer-array|array|attr|bool|integer|plurals|declare-styleable)\s+name="([^"]+)"',t):
                tt={'string-array':'array','integer-array':'array','declare-styleable':None}.get(tag,tag)
                if tt: defined.add((tt,n.replace('.','_') if tt=='style' else n))
            for n in re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"',t)+re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="id"',t):
                defined.add(('id',n))
            for n in re.findall(r'<attr\s+name="([^":]+)"',t): defined.add(('attr',n))
        else:
            defined.add((typ,f.split('.')[0]))
            if f.endswith('.xml'):
                for n in re.findall(r'@\+id/(\w+)',open(p).read()): defined.add(('id',n)); layout_ids.add(n)
out=['<?xml version="1.0" encoding="utf-8"?>','<!-- Pins each resource that the app defines to the id that the first commit\'s R files give it (attrs excepted: aapt wants attr to be the first type). -->','<resources>']
for typ,n in sorted(defined):
    if (typ,n) in ids and typ!='attr':  # aapt needs attr as the first type, so attrs stay unpinned
        out.append('    <public type="%s" name="%s" id="0x%08x" />'%(typ,n,ids[(typ,n)]))
out.append('</resources>')
open(os.path.join(res,'values/public.xml'),'w').write('\n'.join(out)+'\n')
print(len(out)-4,'pinned of',len(defined),'defined')
ids_out=['<?xml version="1.0" encoding="utf-8"?>','<!-- Ids the layouts define, declared here too so that public.xml can pin them. -->','<resources>']
ids_out+=['    <item type="id" name="%s" />'%n for n in sorted(layout_ids) if ('id',n) in ids]
ids_out.append('</resources>')
open(os.path.join(res,'values/ids.xml'),'w').write('\n'.join(ids_out)+'\n')

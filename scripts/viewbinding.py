#!/usr/bin/env python3
"""Generates view-binding classes from layouts: a field per view with an android:id, camel-cased;
the constructor takes the root and then those views in layout order."""
import os, re, sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
src, out, pkg = sys.argv[1:4]
os.makedirs(os.path.join(out, *pkg.split('.')), exist_ok=True)
WIDGETS = {'View': 'android.view', 'ViewStub': 'android.view', 'SurfaceView': 'android.view',
           'TextureView': 'android.view', 'WebView': 'android.webkit'}


def camel(s, upper=False):
    parts = re.split(r'[_\W]+', s)
    r = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return r[:1].upper() + r[1:] if upper else r


def cls(tag):
    if tag == 'merge' or tag == 'include':
        return 'android.view.View'
    if '.' in tag:
        return tag
    return WIDGETS.get(tag, 'android.widget') + '.' + tag


for f in sorted(os.listdir(src)) if os.path.isdir(src) else []:
    if not f.endswith('.xml'):
        continue
    root = ET.parse(os.path.join(src, f)).getroot()
    name = camel(f[:-4], True) + 'Binding'
    views = [(e.get(A + 'id').split('/', 1)[1], cls(e.tag)) for e in root.iter()
             if e is not root and '/' in (e.get(A + 'id') or '')]
    if '/' in (root.get(A + 'id') or ''):  # a root with an id comes last, as the root again
        views.append((root.get(A + 'id').split('/', 1)[1], cls(root.tag)))
    rt = cls(root.tag)
    fields = ''.join(f'  public final {t} {camel(i)};\n' for i, t in views)
    params = ''.join(f', {t} {camel(i)}' for i, t in views)
    assigns = ''.join(f'    this.{camel(i)} = {camel(i)};\n' for i, _ in views)
    args = ''.join(f',\n        ({t}) root.findViewById(R.id.{i})' for i, t in views)
    code = f'''package {pkg};

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.valrano.manhuasa.R;

public final class {name} implements ViewBinding {{
  private final {rt} rootView;
{fields}
  public {name}({rt} rootView{params}) {{
    this.rootView = rootView;
{assigns}  }}

  @Override
  public {rt} getRoot() {{ return rootView; }}

  public static {name} inflate(LayoutInflater inflater) {{ return inflate(inflater, null, false); }}

  public static {name} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{
    View root = inflater.inflate(R.layout.{f[:-4]}, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }}

  public static {name} bind(View root) {{
    return new {name}(({rt}) root{args});
  }}
}}
'''
    open(os.path.join(out, *pkg.split('.'), name + '.java'), 'w').write(code)

#!/bin/sh
# Build step, run by maven-antrun-plugin before compiling: unpacks each AndroidX AAR's classes
# into target/classes, writes each AAR's R class from its R.txt, makes the app's R with aapt and
# makes the HTTPS key of the service stand-in (stubs/).
set -e
T=target
R=$T/generated-sources/r
mkdir -p $T/classes $R
n=2113929217 # 0x7e000001: library ids, distinct from the app's 0x7f ones
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -f "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  mkdir -p "$R/$(echo "$pkg" | tr . /)"
  awk -v pkg="$pkg" -v n="$n" '
    $1 == "int" && $2 != "styleable" { t[$2] = t[$2] "    public static int " $3 " = " n++ ";\n" }
    $1 == "int" && $2 == "styleable" { t[$2] = t[$2] "    public static int " $3 " = " $4 ";\n" }
    $1 == "int[]" { v = $0; sub(/^[^{]*/, "", v); t[$2] = t[$2] "    public static int[] " $3 " = " v ";\n" }
    END {
      print "package " pkg ";\npublic final class R {"
      for (k in t) printf "  public static final class %s {\n%s  }\n", k, t[k]
      print "}"
    }' "$d/R.txt" > "$R/$(echo "$pkg" | tr . /)/R.java"
  n=$((n + $(wc -l < "$d/R.txt")))
done
aapt package -f -m -J $R -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
[ -f $T/stub.p12 ] || keytool -genkeypair -storetype PKCS12 -keystore $T/stub.p12 \
  -storepass changeit -keypass changeit -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=streaming.example -ext SAN=dns:streaming.example,dns:service.example,dns:streamapp.example

// Runs inside Maven (gmavenplus-plugin, phase generate-sources), after Maven has resolved the
// dependencies. Bound variables: project, session, log, properties.
//
//  1. Unpacks every AAR dependency to target/aar/<groupId>/<artifactId>/ and points the Maven
//     artifact at its classes.jar (with a "jar" handler), so that kotlin-maven-plugin, javac and
//     surefire all find the classes on their class paths as for any jar.
//  2. Runs Debian's aapt (v1) once: app res/ first, then each AAR's res/ as overlays, linked
//     against Debian's framework-res.apk, producing target/android/resources.ap_ and R.txt.
//     Writes R.java for every library package into target/generated-sources/r (symbols from the
//     AAR's R.txt, ids from aapt's R.txt), and checks the checked-in R.java of the app against
//     aapt's ids (aapt's own R.java for the app goes to target/android/aapt-R, never compiled).
//  3. Writes com/android/tools/test_config.properties into target/test-classes so that
//     Robolectric loads those binary resources (what the Android Gradle plugin would write).
import groovy.xml.XmlSlurper
import java.util.zip.ZipFile
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def t0 = System.currentTimeMillis()
File base = project.basedir
File target = new File(project.build.directory)
// -Dname=value on the command line wins over the pom's <properties>
def prop = { String k, String d -> session.userProperties.getProperty(k) ?: project.properties.getProperty(k) ?: d }

// ---------- 0. sources left out of the build (build/left-out.txt: one path under src/main/java a line) ----------
// The files listed there don't compile yet. When the list names any, the compiled source root is a copy of
// src/main/java without them (target/src-main); -Dandroid.leftOut= (empty) compiles every source.
File srcMain = new File(base, 'src/main/java')
// -Dandroid.leftOut= (empty) on the command line: nothing is left out
String leftOutPath = session.userProperties.containsKey('android.leftOut') ? session.userProperties.getProperty('android.leftOut') : prop('android.leftOut', '')
def leftOut = leftOutPath && new File(leftOutPath).isFile() ?
        new File(leftOutPath).readLines().collect { it.trim() }.findAll { it && !it.startsWith('#') } : []
if (leftOut) {
    File copy = new File(target, 'src-main')
    copy.deleteDir()
    Set<String> skip = new HashSet<>(leftOut)
    int n = 0
    srcMain.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
        String rel = srcMain.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
        if (skip.contains(rel)) return
        File out = new File(copy, rel)
        out.parentFile.mkdirs()
        Files.copy(f.toPath(), out.toPath(), StandardCopyOption.COPY_ATTRIBUTES)
        n++
    }
    project.compileSourceRoots.remove(srcMain.path)
    project.compileSourceRoots.remove(srcMain.absolutePath)
    project.addCompileSourceRoot(copy.path)
    log.info("sources: ${skip.size()} files left out (${leftOutPath}); ${n} compiled from ${copy}")
}

// ---------- 1. AAR classes onto the class path ----------
def jarHandler = new DefaultArtifactHandler('aar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

// AAR res/ was compiled for aapt2 and newer SDKs; Debian's aapt is aapt1, linking against Android 10's
// framework-res.apk (API 29). While unpacking, each XML file under res/ is rewritten:
//  * <id name="x"/> (aapt2 shorthand)  ->  <item type="id" name="x"/>
//  * references to framework resources that framework-res.apk lacks (android:lStar, API 31;
//    @android:color/system_*, API 31/34; ...) are found by comparing with `aapt dump resources`:
//      - a file in a values-vNN/drawable-vNN/... folder with NN > the framework's API level (29)
//        is dropped whole (the unqualified folder holds the fallback, which is what the app then
//        gets on every SDK: e.g. material3's static palette instead of the dynamic one);
//      - elsewhere the offending attribute / <attr> / <item> is removed; a <declare-styleable>
//        entry android:X is put back into the library R classes later (see restoreFrameworkAttrs).
//    Everything dropped is logged at INFO ("aapt-compat: ...").
String aapt = prop('android.aapt', 'aapt')
File framework = new File(prop('android.framework.res', '/usr/share/android-framework-res/framework-res.apk'))
if (!framework.isFile()) throw new IllegalStateException("${framework} missing: apt-get install aapt android-framework-res")
def badging = [aapt, 'dump', 'badging', framework.path].execute()
badging.consumeProcessErrorStream(new StringBuilder())
def api = badging.inputStream.text =~ /versionCode='(\d+)'/
int frameworkApi = api.find() ? (api.group(1) as int) : 29     // 29 for Debian 12's android-framework-res
Set<String> fwSymbols = new HashSet<>()
def dump = [aapt, 'dump', 'resources', framework.path].execute()
dump.consumeProcessErrorStream(new StringBuilder())
dump.inputStream.eachLine { l ->
    def m = l =~ /spec resource 0x[0-9a-f]+ android:([a-z]+)\/([^:\s]+):/
    if (m.find()) fwSymbols << "${m.group(1)}/${m.group(2)}".toString()
}
dump.waitFor()
if (fwSymbols.size() < 1000) throw new IllegalStateException("could not read ${framework} with ${aapt} dump resources")
String rules = "v2 ${framework.path} ${framework.lastModified()} ${fwSymbols.size()} ${frameworkApi}"

def missingRefs = { String x ->
    Set<String> refs = new LinkedHashSet<>()
    (x =~ /@android:([a-z]+)\/([A-Za-z0-9_.]+)/).each { refs << "${it[1]}/${it[2]}".toString() }
    (x =~ /\?android:(?:attr\/)?([A-Za-z0-9_]+)/).each { refs << "attr/${it[1]}".toString() }
    (x =~ /(?<![\w:])android:([A-Za-z0-9_]+)\s*=/).each { refs << "attr/${it[1]}".toString() }
    (x =~ /name="android:([A-Za-z0-9_]+)"/).each { refs << "attr/${it[1]}".toString() }
    refs.findAll { !fwSymbols.contains(it) }
}
def patchXml = { File f, String where ->
    String x = f.getText('UTF-8')
    String o = x.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
    def missing = missingRefs(o)
    if (missing) {
        def v = f.parentFile.name =~ /-v(\d+)(?:$|-)/
        if (v.find() && (v.group(1) as int) > frameworkApi) {
            log.info("aapt-compat: dropped ${where} (uses ${missing.take(3).join(', ')}${missing.size() > 3 ? ', ...' : ''})")
            f.delete()
            return
        }
        missing.each { String ref ->
            String type = ref.substring(0, ref.indexOf('/')), name = ref.substring(ref.indexOf('/') + 1)
            String qn = java.util.regex.Pattern.quote(name)
            if (type == 'attr') {
                o = o.replaceAll(/<attr\s+name="android:${qn}"\s*\/>/, '')
                     .replaceAll(/<attr\s+name="android:${qn}"\s*>\s*<\/attr>/, '')
                     .replaceAll(/<item\s+name="android:${qn}"[^>]*>[^<]*<\/item>/, '')
                     .replaceAll(/\s+android:${qn}\s*=\s*"[^"]*"/, '')
                     .replaceAll(/<item\s+name="[^"]+"[^>]*>\s*\?android:(?:attr\/)?${qn}\s*<\/item>/, '')
            } else {
                o = o.replaceAll(/<item\s+name="[^"]+"[^>]*>\s*@android:${type}\/${qn}\s*<\/item>/, '')
            }
        }
        def left = missingRefs(o)
        log.info("aapt-compat: patched ${where}: removed ${missing.join(', ')}" + (left ? "; STILL unresolved: ${left}" : ''))
    }
    if (o != x) f.setText(o, 'UTF-8')
}

File aarRoot = new File(target, 'aar')
def libs = []   // [artifact, dir]
def extraArtifacts = []
// project.artifacts keeps the POM's order: tools/lockdeps.py lists dependents first, which is
// the overlay order aapt needs (first -S wins).
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}")
    File stamp = new File(dir, '.from')
    File aarFile = a.file
    if (aarFile.name.endsWith('.aar')) {
        if (!stamp.exists() || stamp.text != aarFile.path + '\n' + rules) {
            dir.deleteDir(); dir.mkdirs()
            new ZipFile(aarFile).withCloseable { z ->
                z.entries().each { e ->
                    if (e.directory) return
                    // classes, resources, manifest, symbol table, jars bundled in the AAR
                    if (!(e.name == 'classes.jar' || e.name == 'AndroidManifest.xml' || e.name == 'R.txt'
                            || e.name.startsWith('res/') || e.name.startsWith('libs/') || e.name.startsWith('assets/'))) return
                    File out = new File(dir, e.name)
                    out.parentFile.mkdirs()
                    z.getInputStream(e).withCloseable { ins -> Files.copy(ins, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
                    if (e.name.startsWith('res/') && e.name.endsWith('.xml')) patchXml(out, "${a.artifactId}/${e.name}")
                }
            }
            stamp.text = aarFile.path + '\n' + rules
        }
    }
    File classes = new File(dir, 'classes.jar')
    if (classes.exists()) {
        a.file = classes
        a.artifactHandler = jarHandler
    }
    // jars bundled inside the AAR (e.g. emoji2's libs/repackaged.jar): extra class path entries
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { File j ->
        def extra = new DefaultArtifact(a.groupId, a.artifactId, a.versionRange, a.scope, 'aar',
                j.name.replace('.jar', ''), jarHandler)
        extra.file = j
        extraArtifacts << extra
    }
    libs << [a, dir]
}
// Maven re-filters project.artifacts from the resolved set for every mojo, so add them there
// (this mojo resolved the test scope, so project.artifacts is the whole resolved set)
if (extraArtifacts) project.setResolvedArtifacts(new LinkedHashSet(project.artifacts + extraArtifacts))
if (extraArtifacts) log.info("AARs: bundled jars added to the class path: ${extraArtifacts.collect { it.file.parentFile.parentFile.name + '/libs/' + it.file.name }}")
log.info("AARs: ${libs.size()} unpacked to ${aarRoot}, ${libs.count { new File(it[1], 'classes.jar').exists() }} with classes")

// ---------- 2. aapt ----------
// Paths can be changed through properties (the pom's smoke profile uses the test manifest/res).
def fileProp = { String k, String d -> def v = prop(k, null); v ? new File(v) : new File(base, d) }
File manifest = fileProp('android.manifest', 'src/main/AndroidManifest.xml')
File appRes = fileProp('android.res', 'src/main/res')
File assets = fileProp('android.assets', 'src/main/assets')
File outDir = new File(target, 'android')
File genDir = new File(target, 'generated-sources/r')      // library R classes (a compile source root)
File scratchR = new File(outDir, 'aapt-R')                  // aapt's own R.java output, not compiled
File apk = new File(outDir, 'resources.ap_')

String appPackage = new XmlSlurper().parse(manifest).@package.toString()
def resDirs = (appRes.isDirectory() ? [appRes] : []) + libs.collect { new File(it[1], 'res') }.findAll { it.isDirectory() && it.list().length > 0 }

genDir.deleteDir(); genDir.mkdirs(); scratchR.deleteDir(); scratchR.mkdirs(); outDir.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '--min-sdk-version', prop('android.minSdk', '24'), '--target-sdk-version', prop('android.targetSdk', '35'),
           '-M', manifest.path, '-I', framework.path, '-F', apk.path,
           '-J', scratchR.path, '--output-text-symbols', outDir.path]
resDirs.each { cmd += ['-S', it.path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]
new File(outDir, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def proc = cmd.execute()
def sout = new StringBuilder(), serr = new StringBuilder()
proc.waitForProcessOutput(sout, serr)
new File(outDir, 'aapt-output.txt').text = sout.toString() + serr.toString()
if (proc.exitValue() != 0) {
    log.error(serr.toString().readLines().take(60).join('\n'))
    throw new IllegalStateException("aapt failed (exit ${proc.exitValue()}); command in ${outDir}/aapt-command.txt")
}

// Final symbol table: "int TYPE NAME 0x7f..", "int[] styleable NAME { .. }", "int styleable NAME_attr N".
def readRTxt = { File f ->
    def m = new LinkedHashMap<String, List<String>>()   // "type name" -> [javaType, value]
    f.eachLine { l ->
        def x = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
        if (x.find()) m["${x.group(2)} ${x.group(3)}".toString()] = [x.group(1), x.group(4).trim()]
    }
    m
}
def finalSymbols = readRTxt(new File(outDir, 'R.txt'))

// A declare-styleable entry android:X that aapt could not link (X newer than API 29, e.g.
// ColorStateListItem's android:lStar) is put back into the library's R: its framework id comes
// from the AAR's own R.txt, the int[] is re-sorted and the indices recomputed, so library code
// (core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar) finds
// its field and the runtime (SDK 35) resolves the attribute.
Set<String> restoredLogged = new HashSet<>()
def restoredAll = [:]
def ids = { String v -> v.replaceAll(/[{}\s]/, '').split(',').findAll { it }.collect { Long.decode(it) } }
def restoreFrameworkAttrs = { Map libSyms, Map syms ->
    libSyms.findAll { k, v -> v[0] == 'int[]' && k.startsWith('styleable ') && finalSymbols.containsKey(k) }.each { arrKey, arrVal ->
        String sname = arrKey.substring('styleable '.length())
        def libIds = ids(arrVal[1])
        def restored = [:]   // field key -> framework id
        libSyms.each { k, v ->
            if (v[0] == 'int' && k.startsWith("styleable ${sname}_android_") && !finalSymbols.containsKey(k)) {
                long id = libIds[v[1] as int]
                if (id > 0 && id < 0x02000000L) restored[k] = id
            }
        }
        if (!restored) return
        def finalIds = ids(finalSymbols[arrKey][1])
        def fieldIds = [:]
        finalSymbols.each { k, v -> if (v[0] == 'int' && k.startsWith("styleable ${sname}_") && libSyms.containsKey(k)) fieldIds[k] = finalIds[v[1] as int] }
        // only fields of this styleable (not of a longer-named one sharing the prefix)
        def longer = finalSymbols.keySet().findAll { it.startsWith("styleable ${sname}_") && finalSymbols[it][0] == 'int[]' }
        fieldIds = fieldIds.findAll { k, id -> !longer.any { k.startsWith(it + '_') } }
        fieldIds.putAll(restored)
        def all = (finalIds + restored.values()).unique().sort()
        syms[arrKey] = ['int[]', '{ ' + all.collect { String.format('0x%08x', it) }.join(', ') + ' }']
        fieldIds.each { k, id -> syms[k] = ['int', String.valueOf(all.indexOf(id))] }
        restoredAll[arrKey] = syms[arrKey]; fieldIds.each { k, id -> restoredAll[k] = syms[k] }
        if (!restoredLogged.contains(sname)) { restoredLogged << sname; log.info("aapt-compat: R.styleable.${sname}: framework attrs restored: ${restored.keySet().collect { it.substring(it.lastIndexOf('_android_') + 9) }}") }
    }
}
// Library R classes: for each AAR, the symbols listed in its own R.txt, with the final values.
// (What the Android Gradle plugin does; aapt's --extra-packages would copy ALL symbols into
// every package: 116 x 300 KB of Java here.)
def byPackage = new TreeMap<String, LinkedHashMap<String, List<String>>>()
libs.each { a, File dir ->
    File m = new File(dir, 'AndroidManifest.xml'), r = new File(dir, 'R.txt')
    if (!m.exists() || !r.exists()) return
    String pkg = new XmlSlurper().parse(m).@package.toString()
    if (!pkg || pkg == appPackage) return
    def syms = byPackage.computeIfAbsent(pkg) { new LinkedHashMap<String, List<String>>() }
    def libSyms = readRTxt(r)
    libSyms.keySet().each { k -> if (finalSymbols.containsKey(k)) syms[k] = finalSymbols[k] }
    restoreFrameworkAttrs(libSyms, syms)
}
// A package whose R.java is checked into a source root (the full app ships androidx/viewpager/R.java)
// keeps it: generating a second one would be a duplicate class.
def checkedInRPackages = [:]
project.compileSourceRoots.collect { new File(it) }.findAll { it.isDirectory() && it.canonicalPath != genDir.canonicalPath }.each { File root ->
    byPackage.keySet().each { String pkg ->
        File f = new File(root, pkg.replace('.', '/') + '/R.java')
        if (f.isFile()) checkedInRPackages[pkg] = f
    }
}
def checkedInSyms = [:]
checkedInRPackages.each { String pkg, File f ->
    def syms = byPackage.remove(pkg)
    checkedInSyms[pkg] = syms
    def mine = [] as Set; String cls = null
    f.eachLine { l ->
        def c = l =~ /class\s+(\w+)\s*\{/; if (c.find()) cls = c.group(1)
        def m = l =~ /int(?:\[\])?\s+(\w+)\s*=/; if (m.find() && cls) mine << "${cls} ${m.group(1)}".toString()
    }
    def lacking = syms.keySet().findAll { !mine.contains(it) }
    log.warn("library R for ${pkg} NOT generated: ${f} is checked in (it lacks ${lacking.size()} of the ${syms.size()} symbols of the library's R.txt" +
             (lacking ? ", e.g. ${lacking.take(5).join(', ')})" : ')'))
}
byPackage.each { String pkg, syms ->
    def types = new TreeMap<String, List<String>>()
    syms.each { k, v ->
        def (type, name) = k.split(' ')
        types.computeIfAbsent(type) { [] } << "        public static final ${v[0]} ${name} = ${v[1]};".toString()
    }
    File out = new File(genDir, pkg.replace('.', '/') + '/R.java'); out.parentFile.mkdirs()
    out.text = "// generated by build/android.groovy from the AAR's R.txt and aapt's final ids\npackage ${pkg};\n\npublic final class R {\n" +
            types.collect { t, fields -> "    public static final class ${t} {\n${fields.join('\n')}\n    }\n" }.join('') + "}\n"
}

// The checked-in R.java files (the app's and its modules': every symbol is in aapt's table for the app
// package) must hold aapt's ids: res/values/public.xml pins them.
def checkedInRs = []
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { File f -> if (f.name == 'R.java') checkedInRs << f }
if (prop('android.checkR', 'true') == 'false') { log.warn('aapt: android.checkR=false: checked-in R.java files not compared with aapt'); checkedInRs.clear() }
checkedInRs.sort().each { File rFile ->
    def mine = [:]; String cls = null
    rFile.eachLine { l ->
        def c = l =~ /class\s+(\w+)\s*\{/; if (c.find()) cls = c.group(1)
        def f = l =~ /int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|-?\d+)\s*;/; if (f.find() && cls) mine["${cls} ${f.group(1)}".toString()] = Long.decode(f.group(2))
    }
    def libSyms = checkedInSyms[srcMain.toPath().relativize(rFile.parentFile.toPath()).toString().replace(File.separatorChar, '.' as char)] ?: [:]
    def fin = { String k -> restoredAll[k] ?: libSyms[k] ?: finalSymbols[k] }
    def bad = mine.findAll { k, v -> fin(k) == null || Long.decode(fin(k)[1]) != v }
            .collect { k, v -> "${k}: R.java ${String.format('0x%08x', v)}, aapt ${fin(k)?.getAt(1) ?: 'none'}" }
    if (bad) throw new IllegalStateException("${rFile} disagrees with aapt (pin the ids in res/values/public.xml):\n" + bad.take(40).join('\n') + (bad.size() > 40 ? "\n... ${bad.size()} in all" : ''))
    log.info("aapt: ${srcMain.toPath().relativize(rFile.toPath())} matches aapt (${mine.size()} ids)")
}

// ---------- 3. Robolectric's test_config.properties ----------
// The programs a phone's shell finds on its PATH (surefire runs the tests and the start with PATH=phone-bin):
// `which`, and no `su` of the build machine.
File phoneBin = new File(target, 'phone-bin')
phoneBin.mkdirs()
File which = new File(phoneBin, 'which')
if (!Files.isSymbolicLink(which.toPath()) && new File('/usr/bin/which').exists()) Files.createSymbolicLink(which.toPath(), new File('/usr/bin/which').toPath())

File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
File assetsOut = assets.isDirectory() ? assets : new File(outDir, 'assets')
assetsOut.mkdirs()
// Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk and android_custom_package;
// assets are read from the .ap_ (aapt -A put them there). android_merged_assets is for older versions.
def p = new Properties()
p.setProperty('android_merged_manifest', manifest.absolutePath)
p.setProperty('android_resource_apk', apk.absolutePath)
p.setProperty('android_custom_package', appPackage)
p.setProperty('android_merged_assets', assetsOut.absolutePath)
cfg.withWriter { p.store(it, 'written by build/android.groovy') }
log.info("aapt: ${apk} (${apk.length() >> 10} KiB), R for ${byPackage.size()} library packages; ${cfg}; ${System.currentTimeMillis() - t0} ms")

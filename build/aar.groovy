// Build step (generate-sources): Maven puts no AAR on a class path, so this unpacks
// every AAR dependency, copies its classes into target/classes (target/test-classes
// for test scope), and runs Debian's aapt over src/main/res and the AARs' res to make
// R for com.belririo and each AAR package, and the resources apk Robolectric reads.
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

def build = project.build
def base = project.basedir
def aarRoot = new File(build.directory, 'aar')
def resDirs = []
def packages = []

def copyJar = { InputStream jarIn, File out ->
    def zin = new ZipInputStream(jarIn)
    ZipEntry e
    while ((e = zin.nextEntry) != null) {
        if (e.directory || e.name == 'META-INF/MANIFEST.MF') continue
        def f = new File(out, e.name)
        f.parentFile.mkdirs()
        f.withOutputStream { it << zin }
    }
}

project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(aarRoot, a.groupId + '-' + a.artifactId)
    dir.deleteDir()
    dir.mkdirs()
    def out = new File(a.scope == 'test' ? build.testOutputDirectory : build.outputDirectory)
    def zip = new ZipFile(a.file)
    zip.entries().each { ZipEntry e ->
        if (e.directory) return
        if (e.name == 'classes.jar' || (e.name.startsWith('libs/') && e.name.endsWith('.jar'))) {
            zip.getInputStream(e).withCloseable { copyJar(it, out) }
        } else if (e.name.startsWith('res/') || e.name == 'AndroidManifest.xml') {
            def f = new File(dir, e.name)
            f.parentFile.mkdirs()
            f.withOutputStream { it << zip.getInputStream(e) }
        }
    }
    zip.close()
    if (a.scope == 'test') return
    def res = new File(dir, 'res')
    if (res.isDirectory()) resDirs << res
    def m = new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/
    if (m.find()) packages << m.group(1)
}

// aapt stops on an <attr> defined twice across res dirs, even identically (a plain
// top-level <attr name="x"/> defines one too): keep the first definition, drop later
// top-level ones and turn later ones inside a declare-styleable into plain references.
def defined = new HashSet()
def block = ~/(?s)<declare-styleable\b.*?<\/declare-styleable>|<attr\b([^>]*?)(\/>|>(.*?)<\/attr>)/
def attr = ~/(?s)<attr\b([^>]*?)(\/>|>(.*?)<\/attr>)/
def attrName = { String attrs ->
    def n = attrs =~ /name\s*=\s*"([^"]+)"/
    (n.find() && !n.group(1).startsWith('android:')) ? n.group(1) : null
}
resDirs.each { File res ->
    res.eachDir { d ->
        if (!d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { f ->
            def text = f.getText('UTF-8')
            def result = text.replaceAll(block) { all, attrs, tail, body ->
                if (attrs == null) {
                    return all.replaceAll(attr) { inner, a, t, b ->
                        def name = attrName(a)
                        boolean definition = a.contains('format') || (b != null && b =~ /<(enum|flag)\b/)
                        if (name == null || !definition || defined.add(name)) return inner
                        return '<attr name="' + name + '"/>'
                    }
                }
                def name = attrName(attrs)
                return (name == null || defined.add(name)) ? all : ''
            }
            if (result != text) f.write(result, 'UTF-8')
        }
    }
}

def rOut = new File(build.directory, 'generated-sources/r')
rOut.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd << '-S' << it.path }
cmd << '--extra-packages' << packages.join(':')
cmd << '-J' << rOut.path << '-F' << new File(build.directory, 'resources.ap_').path
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + err)

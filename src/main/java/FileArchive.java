public abstract class FileArchive {
}

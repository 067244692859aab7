/**
 * Holds one static FileArchive reference, null until something sets it.
 */
public class DefinitionHolder {
   static FileArchive spriteIndex;
}

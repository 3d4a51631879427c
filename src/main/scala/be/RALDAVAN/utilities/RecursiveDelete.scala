/*
 * File visitor for Files.walkFileTree that deletes a tree bottom-up: files as they are visited,
 * each directory after its contents.
 */
package be.RALDAVAN.utilities

import java.io.IOException
import java.nio.file.{FileVisitResult, Files, Path, SimpleFileVisitor}
import java.nio.file.attribute.BasicFileAttributes

class RecursiveDelete extends SimpleFileVisitor[Path]{

  override def visitFile(file: Path, attributes: BasicFileAttributes): FileVisitResult = {
    if(!attributes.isDirectory){
      Files.delete(file)
    }
    FileVisitResult.CONTINUE
  }

  override def postVisitDirectory(directory: Path, ioe: IOException): FileVisitResult = {
    // Called after all entries are handled, so the directory is normally empty by now.
    Files.delete(directory)
    FileVisitResult.CONTINUE
  }

  override def visitFileFailed(file: Path, ioe: IOException): FileVisitResult = {
    FileVisitResult.CONTINUE
  }
}

package be.RALDAVAN.utilities

import java.nio.file.Path

import be.RALDAVAN.utilities

import scala.collection.mutable

/**
 * Each reader requires a first line starting with "#" and comma separated columns. It returns a
 * map from column key to zero-based index, plus every line not starting with "#". Bad input throws
 * an Exception and nothing is recovered.
 */
object ReadInputDataAndHeaders {

  /**
   * Only gene name and condition are required. Freq increase, functional score and synonymous are
   * stored as -1 when absent, so callers must check for -1 before indexing a line with them.
   */
  def readInputDataHeadersMutationFile(mutationFile: Path): (mutable.Map[String, Int], List[String]) = {
    //read in the mutation data
    val mutationFileData: List[String] =
      // For an empty file, head throws NoSuchElementException before the header check runs.
      utilities.FileReader.readListFromFile(mutationFile)
    //get the mutation file data header
    val mutationDataHeader: String = mutationFileData.head
    //check the presence of # sign in the header
    if (!mutationDataHeader.startsWith("#")) {
      throw new Exception(
        "Header in mutation file is not present. Check this and try again")
    } else {
      //create a map for important header columns in the mutation file
      val mutationFileHeadersMap: scala.collection.mutable.Map[String, Int] =
        // A key matches the first header field whose lowercased text contains it, and later
        // matches are ignored. The "#" stays on the first field, so "#Gene name,Condition" still
        // gives gene name 0 and condition 1.
        scala.collection.mutable.Map[String, Int]()
      //add columns info from header to map
      mutationFileHeadersMap.put(
        "gene name",
        mutationDataHeader.split(",").toList.indexWhere(s => s.toLowerCase.contains("gene name")))
      mutationFileHeadersMap.put(
        "condition",
        mutationDataHeader.split(",").toList.indexWhere(s => s.toLowerCase.contains("condition")))
      mutationFileHeadersMap.put(
        "freq increase",
        mutationDataHeader.split(",").toList.indexWhere(s => s.toLowerCase.contains("freq increase")))
      mutationFileHeadersMap.put(
        "functional score",
        mutationDataHeader.split(",").toList.indexWhere(s => s.toLowerCase.contains("functional score")))
      mutationFileHeadersMap.put(
        "synonymous",
        mutationDataHeader.split(",").toList.indexWhere(s => s.toLowerCase.contains("synonymous")))

      //check for required columns in mutation file: gene name and condition
      if (mutationFileHeadersMap("gene name") == -1)
        throw new Exception(
          "Gene names are not present in mutation file. Check this and try again")
      if (mutationFileHeadersMap("condition") == -1)
        throw new Exception(
          "Conditions are not present in mutation file. Check this and try again")

      val numberOfFeaturesFromHeader =
        // The column count comes from String.split, which drops trailing empty fields. "#a,b,"
        // counts as 2 columns, and a data line whose last value is empty splits short and fails
        // the count check.
        mutationDataHeader.split(",").size

      //every data line must have as many columns as the header
      mutationFileData.drop(1).foreach { s =>
        // Any data line without a comma is rejected, blank lines included. A one-column file
        // therefore fails as soon as it has a data line.
        if (!s.contains(","))
          throw new Exception(
            "Mutations file is not tab separated or some values are not given. Fix this and try again.")
        val splitted = s.split(",")
        // Requiring the header's column count keeps every header index valid for every data line.
        // This check runs before "#" lines are filtered out, so extra "#" lines after the header
        // must also have the full column count.
        if (splitted.size != numberOfFeaturesFromHeader) {
          throw new Exception(
            "Some required data is not given in the mutations file or the file is not entirely tab separated. Fix this and try again.")
        }
      }

      //remove all elements that still have # sign --> do this after getting header data
      (mutationFileHeadersMap,
        mutationFileData.filter(s => !s.startsWith("#")))
    }
  }

  /**
   * Gene name, condition and lfc are required. P value is stored as -1 when absent.
   */
  def readInputDataHeadersExpressionFile(expressionFile: Path): (mutable.Map[String, Int], List[String]) = {
    //read in the expression data
    val dataInExpressionFile: List[String] =
      utilities.FileReader.readListFromFile(expressionFile)
    //get the expression file data header
    val expressionDataHeader: String = dataInExpressionFile.head
    //check the presence of # sign in the header
    if (!expressionDataHeader.startsWith("#")) {
      throw new Exception(
        "Header in differential expression file is not present. Check this and try again")
    } else {
      //create a map for important header columns in the expression file
      val expressionFileHeadersMap: scala.collection.mutable.Map[String, Int] =
        scala.collection.mutable.Map[String, Int]()
      //add columns info from header to map
      expressionFileHeadersMap.put(
        "gene name",
        expressionDataHeader
          .split(",")
          .toList
          .indexWhere(s => s.toLowerCase.contains("gene name")))
      expressionFileHeadersMap.put(
        "p value",
        expressionDataHeader
          .split(",")
          .toList
          .indexWhere(s => s.toLowerCase.contains("p value")))
      expressionFileHeadersMap.put(
        "lfc",
        expressionDataHeader.split(",").toList.indexWhere(s => s.toLowerCase.contains("lfc")))
      expressionFileHeadersMap.put(
        "condition",
        expressionDataHeader
          .split(",")
          .toList
          .indexWhere(s => s.toLowerCase.contains("condition")))

      //check for required columns in expression file: gene name, condition and lfc
      if (expressionFileHeadersMap("gene name") == -1)
        throw new Exception(
          "Gene names are not present in expression file. Check this and try again")
      if (expressionFileHeadersMap("condition") == -1)
        throw new Exception(
          "Conditions are not present in expression file. Check this and try again")
      if (expressionFileHeadersMap("lfc") == -1)
        throw new Exception(
          "Log fold changes are not present in expression file. Check this and try again")

      val numberOfFeaturesFromHeader =
        expressionDataHeader.split(",").size

      //every data line must have as many columns as the header
      dataInExpressionFile.drop(1).foreach { s =>
        if (!s.contains(",")) {
          throw new Exception(
            "Expression file is not tab separated or some values are not given. Fix this and try again.")
        }
        val splitted = s.split(",")
        if (splitted.size != numberOfFeaturesFromHeader) {
          throw new Exception(
            "Some required data is not given in the expression file or the file is not entirely tab separated. Fix this and try again.")
        }
      }

      //remove all elements that still have # sign --> do this after getting header data
      (expressionFileHeadersMap,
        dataInExpressionFile.filter(s => !s.startsWith("#")))
    }
  }

  /**
   * Only gene name and condition are located here. Any other columns are kept in the lines but get
   * no map entry.
   */
  def readInputDataSignificantlyDiffExpressedFile(signDiffExpressedFile: Path): (mutable.Map[String, Int], List[String]) = {
    //read in the significantly differentially expressed genes data
    val dataInDiffExFile: List[String] =
      utilities.FileReader.readListFromFile(signDiffExpressedFile)
    //get the significantly differentially expressed genes file data header
    val significantlyDiffExpressedDataHeader: String =
      // The header is taken before any filtering, so a file whose first line lacks "#" is rejected
      // even if a "#" line follows.
      dataInDiffExFile.head
    //check the presence of # sign in the header
    if (!significantlyDiffExpressedDataHeader.startsWith("#")) {
      throw new Exception(
        "Header in significantly differentially expressed genes file is not present. Check this and try again")
    } else {
      //create a map for important header columns in the significantly differentially expressed genes file
      val signDiffExpressionFileHeadersMap
      : scala.collection.mutable.Map[String, Int] =
        scala.collection.mutable.Map[String, Int]()
      //add columns info from header to map
      signDiffExpressionFileHeadersMap.put(
        "gene name",
        significantlyDiffExpressedDataHeader
          .split(",")
          .toList
          .indexWhere(s => s.toLowerCase.contains("gene name")))
      signDiffExpressionFileHeadersMap.put(
        "condition",
        significantlyDiffExpressedDataHeader
          .split(",")
          .toList
          .indexWhere(s => s.toLowerCase.contains("condition")))

      //check for required columns: gene name and condition
      if (signDiffExpressionFileHeadersMap("gene name") == -1)
        throw new Exception(
          "Gene names are not present in significant differentially expressed genes file. Check this and try again")
      if (signDiffExpressionFileHeadersMap("condition") == -1)
        throw new Exception(
          "Conditions are not present in significant differentially expressed genes file. Check this and try again")

      val numberOfFeaturesFromHeader =
        significantlyDiffExpressedDataHeader.split(",").size

      //every data line must have as many columns as the header
      dataInDiffExFile.drop(1).foreach { s =>
        if (!s.contains(","))
          throw new Exception(
            "Significantly differential expressed genes file is not tab separated or some values are not given. Fix this and try again.")
        val splitted = s.split(",")
        if (splitted.size != numberOfFeaturesFromHeader) {
          throw new Exception(
            "Some required data is not given in the significantly differential expressed genes file or the file is not entirely tab separated. Fix this and try again.")
        }
      }

      //remove all elements that still have # sign --> do this after getting header data
      (
        signDiffExpressionFileHeadersMap,
        dataInDiffExFile.filter(s => !s.startsWith("#"))
      )
    }
  }

  /**
   * The map keys are "from name" and "to name", but the header is only searched for "from" and
   * "to".
   */
  def readInputDataHeadersMappingFile(mappingFile: Path): (mutable.Map[String, Int], List[String]) = {
    //read in the gene name conversion data
    val dataInconversionFile: List[String] =
      utilities.FileReader.readListFromFile(mappingFile)
    //get the conversion file data header
    val conversionFileDataHeader: String = dataInconversionFile.head
    //create a map for important header columns in the conversion file
    val conversionFileHeadersMap
    : scala.collection.mutable.Map[String, Int] =
      scala.collection.mutable.Map[String, Int]()
    //check the presence of # sign in the header
    if (!conversionFileDataHeader.startsWith("#")) {
      throw new Exception(
        "Header in gene conversion file is not present. Check this and try again")
    } else {

      //add columns info from header to map
      conversionFileHeadersMap.put(
        "from name",
        conversionFileDataHeader.split(",").toList.indexWhere(s => s.toLowerCase.contains("from")))
      // "to" is matched as a substring, so the first header field containing those two letters
      // anywhere is taken as the to column. For "#from,to" the result is from 0 and to 1.
      conversionFileHeadersMap.put(
        "to name",
        conversionFileDataHeader.split(",").toList.indexWhere(s => s.toLowerCase.contains("to")))

      //check for required columns in conversion file: from and to
      if (conversionFileHeadersMap("from name") == -1)
        throw new Exception(
          "From is not present in the header of the gene name conversion file. Check this and try again")
      if (conversionFileHeadersMap("to name") == -1)
        throw new Exception(
          "To is not present in the header of the gene name conversion file. Check this and try again")

      val numberOfFeaturesFromHeader =
        conversionFileDataHeader.split(",").size

      //every data line must have as many columns as the header
      dataInconversionFile.drop(1).foreach { s =>
        if (!s.contains(","))
          throw new Exception(
            "Gene name conversion file is not comma separated or some values are not given. Fix this and try again.")
        val splitted = s.split(",")
        if (splitted.size != numberOfFeaturesFromHeader) {
          throw new Exception(
            "Some required data is not given in the gene name conversion file or the file is not entirely comma separated. Fix this and try again.")
        }
      }

      //remove all elements that still have # sign --> do this after getting header data
      (conversionFileHeadersMap,
        dataInconversionFile.filter(s => !s.startsWith("#")))
    }
  }

}

package obnotor.file.search;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.file.DirectoryOperator;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class Searcher extends Obnotor {

	/**
	 * To set the number of top ranking documents want to return.
	 * @param topCount the number of top ranking scored documents that the searcher returns.
	 */
	public void setTopCount(int topCount) {
		fileAnalyzer.setTopCount(topCount);
	}

	/**
	 * To set the length of a certain number of content want to return with the documents
	 * @param paragraphLength the length of a certain number of characters 
	 */
	public void setParagraphLength(int paragraphLength) {
		fileAnalyzer.setParagraphLength(paragraphLength);
	}

	/**
	 * To set whether the keywords want to be highlighted in the return paragraph
	 * @param keywordHighlight A boolean value that determines keywords whether to be highlighted in the returned paragraph. {@code true} means yes, and otherwise {@code false}. 
	 */
	public void setKeywordHighlight(boolean keywordHighlight) {
		fileAnalyzer.setKeywordHighlight(keywordHighlight);
	}

	/**
	 * To set highlight style wrapping around keywords in returned paragraph
	 * @param hightLightStyle Using HTML tagging leading and ending for highlighting.
	 */
	public void setHightLightStyle(String hightLightStyle) {
		fileAnalyzer.setHightLightStyle(hightLightStyle);
	}

	/**
	 * To get the number of top ranking documents want to return.
	 * @return the number of top ranking scored documents that the searcher returns.
	 */
	public int getTopCount() {
		return fileAnalyzer.getTopCount();
	}

	/**
	 * To get the length of a certain number of content from file content by query keywords
	 * @return the length of a certain number of characters 
	 */
	public int getParagraphLength() {
		return fileAnalyzer.getParagraphLength();
	}

	/**
	 * Creates a searcher with an empty FileAnalyzer.
	 * @see #Searcher(File)
	 */
	public Searcher() {
		fileAnalyzer = new FileAnalyzer();
	}

	/**
	 * Create a new searcher with an empty FileAnalyzer and specified indexed directory.
	 * @param indexDir indexed directory as File object
	 */
	public Searcher(File indexDir) {
		// The directory is stored even when it does not exist, so a later doSearch reaches the
		// index open and fails there rather than at the null check.
		this.indexDir = indexDir;
		fileAnalyzer = new FileAnalyzer();
		if (!DirectoryOperator.isExistingDirectory(indexDir)) {
			obnotorLogger.error(ObnotorException.detailMessage(
					SearchException.INVALID_INDEX_DIRECTORY_EXCEPTION_INFO,
					indexDir.getAbsolutePath()));
			// The return does nothing extra; construction still completes and the error is only
			// logged.
			return;
		}
	}

	/**
	 * Load specified directory to searcher
	 * @param indexDirString path of specified directory
	 * @return {@code true} if the directory exists, otherwise {@code false}
	 */
	public boolean loadDirectory(String indexDirString) {
		indexDir = new File(indexDirString);
		if (!DirectoryOperator.isExistingDirectory(indexDir)) {
			obnotorLogger.error(ObnotorException.detailMessage(
					SearchException.INVALID_INDEX_DIRECTORY_EXCEPTION_INFO,
					indexDir.getAbsolutePath()));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Load specified directory to searcher
	 * @param indexDir the directory as File object
	 * @return {@code true} if the directory exists, otherwise {@code false}
	 */
	public boolean loadDirectory(File indexDir) {
		// Unlike the String overload, a missing directory is not logged here, and a null argument
		// leaves the searcher failing doSearch with NULL_INDEX_DIRECTORY.
		this.indexDir = indexDir;
		if (!DirectoryOperator.isExistingDirectory(indexDir)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Create a new searcher with an empty FileAnalyzer and specified directory.
	 * @param indexDirString needs to be indexed directory as String object
	 */
	public Searcher(String indexDirString) {
		indexDir = new File(indexDirString);
		fileAnalyzer = new FileAnalyzer();
		if (!DirectoryOperator.isExistingDirectory(indexDir)) {
			obnotorLogger.error(ObnotorException.detailMessage(
					SearchException.INVALID_INDEX_DIRECTORY_EXCEPTION_INFO,
					indexDir.getAbsolutePath()));
			return;
		}
	}
	
	/**
	 * Perform searching procedure given the key words and returns a list of searched file names.
	 * @param keyWord keywords given by user
	 * @return a list of file name which is related to the search keywords
	 * @throws SearchException if no index directory is set or the search fails
	 */
	public List<String> doSearch(String keyWord) throws SearchException {
		// Only the no-arg constructor leaves indexDir null until a loadDirectory call.
		if (indexDir == null) {
			throw new SearchException(SearchException.NULL_INDEX_DIRECTORY_EXCEPTION_INFO);
		}
		// The keyword is passed to the analyzer first so that later fileParagraph calls extract
		// text for this search.
		fileAnalyzer.setKeyWord(keyWord);
		return search(indexDir, keyWord);
	}

	/**
	 * Find the paragraph of the given file which contains the keywords of the last search
	 * @param fileName the name of file which contains the keywords
	 * @return the paragraph that contains the given keywords
	 */
	public String fileParagraph(String fileName) {
		// Relies on the keyword set by the most recent doSearch; called before any search, it has
		// no keyword to work from.
		return fileAnalyzer.fileParagraph(fileName);
	}

	/**
	 * Returns an ordered list of top ranking documents which match the search keywords.
	 * @param indexDir the index directory to search in.
	 * @param keyWord keywords to search for.
	 * @return a list of top ranking file names
	 * @throws SearchException if the index cannot be opened, the keywords cannot be parsed or the search fails
	 */
	private List<String> search(File indexDir, String keyWord) throws SearchException {
		IndexSearcher is = null;
		// The searcher is opened read-only; a missing or unreadable index surfaces here as
		// IOException, a damaged one as CorruptIndexException, and each is logged before being
		// wrapped.
		try {
			is = new IndexSearcher(FSDirectory.open(indexDir), true);
		} catch (CorruptIndexException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new SearchException(ObnotorException.detailMessage(
					SearchException.CORRUPT_INDEX_FAILURE_EXCEPTION_INFO,
					indexDir.getAbsolutePath()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new SearchException(ObnotorException.detailMessage(
					SearchException.BUILD_SEARCHER_OBJECT_EXCEPTION_INFO,
					indexDir.getAbsolutePath()), ex);
		}
		// The default field must match the field name written at indexing time, and the analyzer
		// version must match the one used to build the index, or terms will not line up and
		// searches return nothing.
		QueryParser parser = new QueryParser(Version.LUCENE_30, "fileContent",new StandardAnalyzer(Version.LUCENE_30));
		Query query = null;
		try {
			query = parser.parse(keyWord);
		} catch (ParseException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new SearchException(ObnotorException.detailMessage(
					SearchException.PARSE_KEYWORD_FAILURE_EXCEPTION_INFO,
					keyWord), ex);
		}

		// Only the top getTopCount() hits are kept, in descending score order; with a count of 10
		// and 25 matches, the list holds 10 names.
		TopScoreDocCollector collector = TopScoreDocCollector.create(getTopCount(),false);
		try {
			is.search(query, collector);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new SearchException(ObnotorException.detailMessage(
					SearchException.INDEX_SEARCH_FAILURE_EXCEPTION_INFO,
					indexDir.getAbsolutePath()), ex);
		}
		ScoreDoc[] hits = collector.topDocs().scoreDocs;
		List<String> fileList = new ArrayList<String>();
		// Any failure while loading a stored document aborts the whole search; no partial list is
		// returned.
		for (int i = 0; i < hits.length; i++) {
			Document doc = null;
			try {
				doc = is.doc(hits[i].doc);
			} catch (CorruptIndexException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new SearchException(ObnotorException.detailMessage(
						SearchException.CORRUPT_INDEX_FAILURE_EXCEPTION_INFO,
						indexDir.getAbsolutePath()), ex);
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new SearchException(
						SearchException.SEARCH_DOC_FAILURE_EXCEPTION_INFO, ex);
			}
			// Assumes every indexed document stores a "fileName" field; a document without it
			// throws NullPointerException here.
			fileList.add(doc.getField("fileName").stringValue());
		}
		// The searcher is closed only on the success path; the earlier throws return without
		// closing it.
		try {
			is.close();
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(
					SearchException.CLOSE_INDEX_SEARCHER_EXCEPTION_INFO,
					indexDir.getPath()), ex);
		}
		return fileList;
	}
	private FileAnalyzer fileAnalyzer;
	private File indexDir;
}

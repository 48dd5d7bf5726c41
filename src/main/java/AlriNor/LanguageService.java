package AlriNor;

/**
 * The script language's variables, by namespace (e.g. "_connection").
 */
interface LanguageService {
    FeedEntry getVariables(String namespace) throws ServiceException;
}

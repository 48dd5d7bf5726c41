package AlriNor;

/** The same empty base as BaseResult. */
public class ResultBase extends BaseResult
{
}

/*
 * Logs a user into the servlet container for the current HTTP request, using the username and
 * password inputs of the execution context. getDescription publishes those two required inputs as
 * an rsb:info XML block.
 */
package AlriNor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Authenticates the given user in the current HTTP request.
 */
public class AuthenticateUserOperation implements CommandHandler
{
    
    public String getDescription()
    {
        return new StringBuffer()
                .append("<rsb:info desc='This authenticates a given user in the request.'>")
                .append("<ns prefix='rsb' name='http://www.rssbus.com/ns?RsbOps/v2/'/>")
                .append("<input name='username' desc='The user name to authenticate.' required='true' />")
                .append("<input name='password' desc='The user password to authenticate.' required='true' />")
                .append("</rsb:info>")
                .toString();
    }

    public void execute(ExecutionContext ctxt) throws ServiceException
    {
        try {
            // The request is reached through the context's http.service attribute, whose principal
            // is cast to the servlet request.
            HttpServletRequest req = (HttpServletRequest) ((ThreadContextProvider) ctxt.getAttribute("http.service")).getPrincipal();
            HttpServletResponse resp = (HttpServletResponse) ((ThreadContextProvider) ctxt.getAttribute("http.service")).getCredentials();
            // HttpServletRequest.login checks the credentials with the container and throws
            // ServletException when they are rejected.
            req.login(ctxt.getInput("username"), ctxt.getInput("password"));
        } catch (Exception e) {
            // Any failure, whether a rejected login or a failed lookup or cast above, surfaces as
            // one ServiceException carrying only the original message.
            throw new ServiceException("rsbAuthenticateUser", e.getMessage());
        }
    }
}

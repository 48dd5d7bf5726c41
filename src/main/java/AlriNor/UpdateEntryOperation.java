/*
 * Updates an Atom entry through its edit link. execute either takes the entry from the "entry"
 * input as given, or requests the entry at editlink with OPERATION_GET and rewrites its title,
 * content and subtitle text from the matching inputs. The result is sent with OPERATION_UPDATE and
 * reported through processFeed. getDescription returns rsb:info XML that combines base-class input
 * fragments with this operation's own inputs and outputs.
 */
package AlriNor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateEntryOperation extends GDataEntryFormatter implements CommandHandler {

    public void execute(ExecutionContext ctx) throws ServiceException {
    	if (StringUtil.isDebugEnabled()) StringUtil.logRequest(ctx, (String[]) null);
    	
        context = ctx;
        String service = resolveService(ctx, ctx.getInput("service"));
        String entry;
        String res = null;
        
        // A non-blank entry input is sent unchanged, and the title, content and subtitle inputs
        // are then ignored.
        if (!StringUtil.isBlank(ctx.getInput("entry")))
           entry = ctx.getInput("entry");
        else {
  		     try {
           		 res = sendRequest(OPERATION_GET, null, service, ctx.getInput("editlink"));
            } catch (ServiceException ex) {
            	// The throwing call never assigned res, so it still holds null here.
            	if (StringUtil.isBlank(res))
	              throw new ConnectionRuntimeException(ex);
              else
                throw new ConnectionRuntimeException(res);		
            }
        
            // The fetched XML is loaded only to read the current text of the title, content and
            // subtitle nodes; the edits themselves are made on the raw res string.
            HttpRequest2 parser = new HttpRequest2();
            parser.setTrimmed(true);
            parser.addOption("CacheContent=" + "true"); 
            parser.load(res);
            parser.setRootPath("/");
            int count = parser.getNodeCount();
			
            for(int i = 0; i < count; i++) {
                if (parser.getName(i).toLowerCase().equals("content")) {
			        // Replaces the first occurrence of the old text followed by the closing tag;
			        // Pattern.quote and Matcher.quoteReplacement keep both texts literal.
			        if (!StringUtil.isBlank(ctx.getInput("content")))	 
			          res = res.replaceFirst(Pattern.quote(parser.getValue(i) + "</content>"), Matcher.quoteReplacement(ctx.getInput("content") + "</content>"));
			    } 
				
  	            else if (parser.getName(i).toLowerCase().equals("title")) {
                    // With an old title of Draft and an input of Final, the first "Draft</title>"
                    // becomes "Final</title>"; a blank input leaves it as it was.
                    if (!StringUtil.isBlank(ctx.getInput("title"))) 
                      res = res.replaceFirst(Pattern.quote(parser.getValue(i) + "</title>"), Matcher.quoteReplacement(ctx.getInput("title") + "</title>"));
                }
				
	            else if (parser.getName(i).toLowerCase().equals("subtitle")) {
                    if (!StringUtil.isBlank(ctx.getInput("subtitle"))) 
                      res = res.replaceFirst(Pattern.quote(parser.getValue(i) + "</subtitle>"), Matcher.quoteReplacement(ctx.getInput("subtitle") + "</subtitle>"));
                }
			}			
			
            entry = res;
		}	
        
        String result = null;
		try {	
	      result = sendRequest(OPERATION_UPDATE, entry, service, ctx.getInput("editlink"));
		} catch (ServiceException ex) {
          // As with the fetch, result is still null when the update request throws.
          if (StringUtil.isBlank(result))
	        throw new ConnectionRuntimeException(ex);
          else
            throw new ConnectionRuntimeException(result);			
	    }
        
        // success is reported as true only once the update request returns without throwing.
        ctx.setOutput("success", "true");
        processFeed(ctx, "Entry updated", null, result);
    }
    
    
    public String getDescription() {
        // Base-class fragments come first, then this operation's inputs and outputs; editlink is
        // the only input here marked required.
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info");
        sb.append(" desc='Update an existing entry.'>");
        sb.append(nsDeclaration);
        sb.append(serviceInputDesc);
        sb.append(authTokenInputXml);
        sb.append(emailInputXml);
        sb.append(passwordInputXml);
        sb.append(etagInputXml); 
        sb.append(idOutputDesc); 
        sb.append(titleOutputDesc); 
        sb.append(updatedOutputDesc);
        sb.append(editLinkOutputDesc);  
        sb.append(firewallInputsXml);
        sb.append("<input  name=authorname     desc='The name of the author of the entry. Note that not all Google services support this.' />");
        sb.append("<input  name=authoremail    desc='The author&apos;s email address. Note that not all Google services support this.' />");
        sb.append("<input  name=editlink       desc='The edit link of the entry to update. This can be obtained from the googleDataSearch operation.' required='true' />");
        sb.append("<input  name=title          desc='The title of the entry.' />");
        sb.append("<input  name=content        desc='The content of the entry.' />");
        sb.append("<input  name=contenttype    desc='The type of the content (TEXT, HTML, or XHTML).' values='TEXT,HTML,XHTML' default='TEXT' />");
        sb.append("<input  name=subtitle       desc='The subtitle of the entry.'  />");
        sb.append("<input  name=entry          desc='The atom entry to insert. If this is provided the other entry elements are ignored.' />");            
        sb.append("<output name=author_name    desc='The entry author&apos;s name.' />");
        sb.append("<output name=author_email   desc='The entry author&apos;s email.' />");
        sb.append("<output name=content        desc='The content for this entry.' />");
        sb.append("<output name=title          desc='The title for this entry.' />");
        sb.append("<output name=success        desc='Boolean indication of successful insert.' />");
        sb.append("<output name=updated        desc='The date and time this entry was last updated.' />");
        sb.append("<output name=*              desc='Other output is determined by the service being accessed.' />");
        sb.append("</rsb:info>");
        return sb.toString();
    }
    
}

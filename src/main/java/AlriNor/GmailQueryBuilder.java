/*
 * Turns the WHERE clause of a parsed SQL query into an IMAP SEARCH string, using the Gmail X-GM-*
 * keys for labels, thread ids, message ids and raw attachment queries, and returns it as the value
 * of the MailMessagesSearchCriteria table. For the MailMessagesCount table it returns ALLMAIL when
 * the query is an unfiltered COUNT. getTableValue asks getSearchValue first and falls back to the
 * base builder when that gives null or an empty string. appendCriterion walks the condition tree
 * recursively, resolveValue binds parameters and strips LIKE wildcards, and escapeQuoted prepares
 * each value for a quoted string.
 */
package AlriNor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GmailQueryBuilder extends QueryBuilderBase {
   private static List<String> dateRangeKeywords = new ArrayList();
   private static String criteriaTableName = "MailMessagesSearchCriteria";
   private static String countTableName = "MailMessagesCount";

   public GmailQueryBuilder() {
      // The list is static, so each construction appends these eleven names to the same shared
      // list.
      dateRangeKeywords.add("TODAY");
      dateRangeKeywords.add("YESTERDAY");
      dateRangeKeywords.add("LAST_7_DAYS");
      dateRangeKeywords.add("THIS_WEEK_SUN_TODAY");
      dateRangeKeywords.add("THIS_WEEK_MON_TODAY");
      dateRangeKeywords.add("LAST_WEEK");
      dateRangeKeywords.add("LAST_14_DAYS");
      dateRangeKeywords.add("LAST_30_DAYS");
      dateRangeKeywords.add("LAST_BUSINESS_WEEK");
      dateRangeKeywords.add("LAST_WEEK_SUN_SAT");
      dateRangeKeywords.add("THIS_MONTH");
   }

   @Override
   public List<String> getTableNames() {
      // The two table names are added after the entries the base class returns.
      List tableNames = super.getTableNames();
      tableNames.add(criteriaTableName);
      tableNames.add(countTableName);
      return tableNames;
   }

   @Override
   public String getTableValue(String tableName, QueryContext context) throws ServiceException {
      String value = this.getSearchValue(tableName, context);
      // An empty result, for example the criteria table of a query without WHERE, or any table
      // other than the two handled here, falls through to the base class.
      if (value == null || value.length() <= 0) {
         value = super.getTableValue(tableName, context);
      }

      return value;
   }

   private String getSearchValue(String tableName, QueryContext context) throws ServiceException {
      if (context.values != null) {
         List values = context.values;
      }

      List allValues = context.values;
      // Table names match case-insensitively; the criteria string stays empty when the statement,
      // the query or its WHERE clause is missing.
      if (tableName.equalsIgnoreCase(criteriaTableName)) {
         StringBuilder builder = new StringBuilder();
         if (context.statement != null && context.statement.getQuery() != null && context.statement.getQuery().where != null) {
            // Passing true marks the root call, whose clause is written without a leading space.
            appendCriterion(context.statement.getQuery().where, builder, context.parameters, true);
         }

         return builder.toString();
      } else if (tableName.equalsIgnoreCase(countTableName) && context.statement != null && context.statement.getQuery() != null) {
         return validateCountQuery(context.statement.getQuery(), context.parameters);
      } else {
         return "";
      }
   }

   // Translates a WHERE criterion into IMAP SEARCH syntax, using Gmail's X-GM-* extensions where needed.
   private static void appendCriterion(Condition criterion, StringBuilder builder, List<Parameter> parameters, boolean topLevel) throws ServiceException {
      if (criterion instanceof LogicalExpression) {
         LogicalExpression logical = (LogicalExpression)criterion;
         TokenType logicalOperator = logical.operator;
         // NOT wraps only the left operand; a space is added first unless the builder is empty or
         // ends in '(' or a space.
         if (logicalOperator == TokenType.Not) {
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '(' && builder.charAt(builder.length() - 1) != ' ') {
               builder.append(" ");
            }
            builder.append("NOT (");
            appendCriterion(logical.left, builder, parameters, false);
            builder.append(")");
            return;
         }
         // OR uses the IMAP prefix form, so Subject = 'a' OR From = 'b' becomes OR (SUBJECT "a")
         // (FROM "b"). Any other operator writes both sides one after another, which IMAP SEARCH
         // reads as AND.
         if (logicalOperator == TokenType.Or) {
            if (builder.length() > 0) {
               builder.append(" ");
            }

            builder.append("OR (");
         }

         appendCriterion(logical.left, builder, parameters, false);
         if (logicalOperator == TokenType.Or) {
            builder.append(") (");
         }

         appendCriterion(logical.right, builder, parameters, false);
         if (logicalOperator == TokenType.Or) {
            builder.append(")");
         }
      } else {
         // Anything that is not a LogicalExpression is cast to Comparison; a comparison without a
         // column adds nothing.
         Comparison comparison = (Comparison)criterion;
         if (comparison.column == null) {
            return;
         }
         String clause = "";
         String[] supportedColumns = new String[]{"Flags", "Date", "Size", "Labels", "Attachments", "HasAttachments", "ThreadId", "MsgId"};
         String[] textColumns = new String[]{"BCC", "CC", "From", "MessageBody", "Subject", "To"};
         String[] textOperators = new String[]{"=", "<>", "LIKE"};
         String[] validFlags = new String[]{"ANSWERED", "DELETED", "DRAFT", "FLAGGED", "NEW", "OLD", "RECENT", "SEEN", "UNANSWERED", "UNDELETED", "UNDRAFT", "UNFLAGGED", "UNSEEN"};
         String[] equalityOperators = new String[]{"=", "<>"};
         String[] attachmentOperators = new String[]{"=", "LIKE"};
         String[] idOperators = new String[]{"=", "<>"};
         String[] dateOperators = new String[]{"=", "<", "<=", ">", ">="};
         String[] sizeOperators = new String[]{"<", ">"};
         String operator = comparison.operator;
         String column = comparison.column.name;
         // Columns outside both lists are skipped silently. A listed column whose operator fits
         // none of the branches below reaches the final branch and throws, for example Size = 10
         // or Subject > 'x'.
         if (containsIgnoreCase(textColumns, column) || containsIgnoreCase(supportedColumns, column)) {
            String prefix;
            // A text column maps to the IMAP key of its upper-cased name, and MessageBody maps to
            // BODY. An operator of <> puts NOT in front. For example, Subject <> 'x' gives NOT
            // SUBJECT "x", and Subject LIKE '%x%' gives SUBJECT "x".
            if (containsIgnoreCase(textColumns, column) && containsIgnoreCase(textOperators, operator)) {
               if (operator.equals("<>")) {
                  clause = clause + "NOT ";
               }

               if (column.equalsIgnoreCase("MessageBody")) {
                  prefix = clause + "BODY ";
               } else {
                  prefix = clause + column.toUpperCase() + " ";
               }

               clause = prefix + "\"" + escapeQuoted(resolveValue(comparison, parameters, operator)) + "\"";
            } else if (column.equalsIgnoreCase("Flags") && containsIgnoreCase(equalityOperators, operator)) {
               if (operator.equals("<>")) {
                  clause = clause + "NOT ";
               }

               // The flag is upper-cased before the check, so Flags = 'seen' gives SEEN and Flags
               // <> 'Seen' gives NOT SEEN; a name outside validFlags throws.
               String flag = resolveValue(comparison, parameters, operator).toUpperCase();
               if (!containsIgnoreCase(validFlags, flag)) {
                  throw GmailMessages.createException("GmailProviderQueryValidation", "Invalid flag {0} included in the search criteria.", new Object[]{flag});
               }

               clause = clause + flag;
            } else if (column.equalsIgnoreCase("Labels") && containsIgnoreCase(equalityOperators, operator)) {
               if (operator.equals("<>")) {
                  clause = clause + "NOT ";
               }

               clause = clause + "X-GM-LABELS \"" + escapeQuoted(resolveValue(comparison, parameters, operator)) + "\"";
            } else if (column.equalsIgnoreCase("Date") && containsIgnoreCase(dateOperators, operator)) {
               // The value is parsed and written again as dd-MMM-yyyy. Since <= and >= have no
               // single IMAP key, each becomes an OR of BEFORE or SINCE with ON for the same day.
               prefix = formatDate(resolveValue(comparison, parameters, operator));
               if (operator.equals("<>")) {
                  clause = clause + "NOT ON \"" + prefix + "\"";
               } else if (operator.equals("=")) {
                  clause = clause + "ON \"" + prefix + "\"";
               } else if (operator.equals("<")) {
                  clause = clause + "BEFORE \"" + prefix + "\"";
               } else if (operator.contains("<=")) {
                  clause = clause + "OR (BEFORE \"" + prefix + "\") (ON \"" + prefix + "\")";
               } else if (operator.equals(">")) {
                  clause = clause + "SINCE \"" + prefix + "\"";
               } else if (operator.contains(">=")) {
                  clause = clause + "OR (SINCE \"" + prefix + "\") (ON \"" + prefix + "\")";
               }
            } else if (column.equalsIgnoreCase("Size") && containsIgnoreCase(sizeOperators, operator)) {
               // Only < and > reach this branch: < maps to SMALLER and > to LARGER.
               if (operator.equals("<")) {
                  clause = clause + "SMALLER \"" + escapeQuoted(resolveValue(comparison, parameters, operator)) + "\"";
               } else {
                  clause = clause + "LARGER \"" + escapeQuoted(resolveValue(comparison, parameters, operator)) + "\"";
               }
            } else if (column.equalsIgnoreCase("HasAttachments") && operator.equals("=")) {
               // Only the text true, in any case, selects messages with attachments; every other
               // value gives the negated Gmail raw query.
               if (resolveValue(comparison, parameters, operator).equalsIgnoreCase("true")) {
                  clause = clause + "X-GM-RAW \"has:attachment\"";
               } else {
                  clause = clause + "X-GM-RAW \"-has:attachment\"";
               }
            } else if (column.equalsIgnoreCase("Attachments") && containsIgnoreCase(attachmentOperators, operator)) {
               // Both = and LIKE become a Gmail raw filename: query, with LIKE values first
               // stripped of their % signs.
               if (operator.equals("<>")) {
                  clause = clause + "X-GM-RAW \"-filename:" + escapeQuoted(resolveValue(comparison, parameters, operator)) + "\"";
               } else {
                  clause = clause + "X-GM-RAW \"filename:" + escapeQuoted(resolveValue(comparison, parameters, operator)) + "\"";
               }
            } else if (column.equalsIgnoreCase("ThreadId") && containsIgnoreCase(idOperators, operator)) {
               if (operator.equals("<>")) {
                  clause = clause + "NOT ";
               }

               clause = clause + "X-GM-THRID \"" + escapeQuoted(resolveValue(comparison, parameters, operator)) + "\"";
            } else {
               // Reached both by MsgId and by every listed column whose operator matched no branch
               // above; only MsgId with = or <> gets past this check.
               if (!column.equalsIgnoreCase("MsgId") || !containsIgnoreCase(idOperators, operator)) {
                  throw GmailMessages.createException("GmailProviderQueryValidation", "The operator {0} is not supported for column {1}.", new Object[]{operator, column});
               }

               if (operator.equals("<>")) {
                  clause = clause + "NOT ";
               }

               clause = clause + "X-GM-MSGID \"" + escapeQuoted(resolveValue(comparison, parameters, operator)) + "\"";
            }

            // A space separates this clause from earlier output unless the builder is empty, ends
            // in '(' or a space, or this is the root call.
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '(' && builder.charAt(builder.length() - 1) != ' ' && !topLevel) {
               builder.append(" ");
            }

            builder.append(clause);
         }
      }
   }

   // Substitutes a bound parameter value and strips LIKE wildcards.
   private static String resolveValue(Comparison comparison, List<Parameter> parameters, String operator) {
      Token token = comparison.value;
      // A parameter token is replaced by the bound value's toString. When no list is given, no
      // parameter matches, or the bound value is null, the token's own text is used.
      if (comparison.value.isParameter() && parameters != null) {
         Parameter parameter = ParameterLookup.find(parameters, comparison.value.value);
         if (parameter != null && parameter.value != null) {
            token = new Token(parameter.value.toString(), TokenType2.Str);
         }
      }

      String value = token.value;
      // Every % is removed, not only leading or trailing ones, so '%a%b%' becomes 'ab'.
      if (operator.equalsIgnoreCase("LIKE")) {
         value = StringUtil.replace(token.value, "%", "");
      }

      return value;
   }

   // Escapes a value for use inside an IMAP quoted string; line breaks cannot appear there and become spaces.
   private static String escapeQuoted(String value) {
      // A null value is returned unchanged.
      if (value == null) {
         return value;
      }

      StringBuilder escaped = new StringBuilder(value.length());
      for(int i = 0; i < value.length(); ++i) {
         char c = value.charAt(i);
         // Backslashes and double quotes get a backslash in front, so a"b becomes a\"b.
         if (c == '\\' || c == '"') {
            escaped.append('\\').append(c);
         } else if (c == '\r' || c == '\n') {
            escaped.append(' ');
         } else {
            escaped.append(c);
         }
      }

      return escaped.toString();
   }

   private static String formatDate(String value) throws ServiceException {
      // The fixed English locale keeps month abbreviations in the form IMAP date syntax uses,
      // whatever the JVM default locale is.
      return DateParser.parse(value).format("dd-MMM-yyyy", false, Locale.ENGLISH);
   }

   /**
    * Case-insensitive linear membership test; a null value never matches, because
    * equalsIgnoreCase(null) is false.
    */
   private static boolean containsIgnoreCase(String[] values, String value) {
      for(int i = 0; i < values.length; ++i) {
         if (values[i].equalsIgnoreCase(value)) {
            return true;
         }
      }

      return false;
   }

   // Only an unfiltered COUNT(*) or COUNT(Id) is accepted; it maps to the ALLMAIL mailbox.
   private static String validateCountQuery(SubSelect query, List<Parameter> parameters) throws ServiceException {
      // The exception is built in advance and thrown from every rejecting path.
      ServiceException unsupported = GmailMessages.createException("GmailProviderQueryValidation", "Only COUNT(*) and COUNT(Id) are supported. Filtering with WHERE clauses is not supported.", new Object[0]);
      String result = "";
      Iterator iterator = query.columns.iterator();

      // Only COUNT formulas are inspected and other select items are ignored, so a query without
      // COUNT returns an empty string.
      while(iterator.hasNext()) {
         SqlExpression item = (SqlExpression)iterator.next();
         if (item.kind == ExpressionKind.Formula && item.name.equalsIgnoreCase("COUNT")) {
            SqlExpression formula = item;
            // A COUNT with more than one argument is rejected.
            if (formula.arguments.size() > 1) {
               throw unsupported;
            }

            String argument = formula.arguments.get(0).name;
            if (argument.equalsIgnoreCase("*") || argument.equalsIgnoreCase("Id")) {
               // Without WHERE the result becomes ALLMAIL. With any WHERE, including a Flags =
               // comparison, every path below throws.
               if (query.where == null) {
                  result = "ALLMAIL";
                  continue;
               }

               if (query.where instanceof LogicalExpression) {
                  throw unsupported;
               }

               Comparison comparison = (Comparison)query.where;
               String operator = comparison.operator;
               String column = comparison.column.name;
               if (!operator.equals("=") || !column.equalsIgnoreCase("Flags")) {
                  throw unsupported;
               }

               String value = resolveValue(comparison, parameters, operator);
               if (value.equalsIgnoreCase("RECENT")) {
                  throw unsupported;
               }

               throw unsupported;
            }

            // COUNT of anything other than * or Id is rejected.
            throw unsupported;
         }
      }

      return result;
   }
}

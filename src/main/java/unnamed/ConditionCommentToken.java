package unnamed;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start of a conditional comment (&lt;!--[if gte vml 1]&gt;); its end is an EndIfComment token. */
public final class ConditionCommentToken extends Token {
    /**
     * The condition as this importer answers it: it reads VML (version 1) and is no Office
     * program (mso), so "gte vml 1" and "!mso" hold, "gte mso 9" and "!vml" do not.
     */
    public static final class Condition {
        private static final Pattern EXPR = Pattern.compile("\\s*(!?)\\s*(?:(gte|gt|lte|lt)\\s+)?([A-Za-z]+)\\s*([0-9.]*)\\s*");
        private final boolean vml;
        private final boolean satisfied;

        public Condition(String expression) {
            Matcher m = EXPR.matcher(expression);
            if (!m.matches()) {
                vml = false;
                satisfied = false;
                return;
            }
            String feature = m.group(3).toLowerCase(Locale.ROOT);
            vml = "vml".equals(feature);
            double have = vml ? 1 : 0;
            boolean result;
            if (m.group(4).isEmpty()) {
                result = have > 0;
            } else {
                double want = Double.parseDouble(m.group(4));
                String op = m.group(2) == null ? "" : m.group(2);
                switch (op) {
                    case "gt": result = have > want; break;
                    case "gte": result = have >= want; break;
                    case "lt": result = have > 0 && have < want; break;
                    case "lte": result = have > 0 && have <= want; break;
                    default: result = have == want; break;
                }
            }
            satisfied = m.group(1).isEmpty() == result;
        }

        /** A condition on VML: what it holds is VML markup. */
        public boolean isVml() {
            return vml;
        }

        public boolean isSatisfied() {
            return satisfied;
        }
    }

    public final Condition condition;

    public ConditionCommentToken(String expression) {
        super(TokenType.ConditionComment, expression);
        condition = new Condition(expression);
    }
}

/*
 * Evaluates a shape formula string of the form "keyword arg1 arg2 arg3". The words are split on
 * whitespace and the arguments become up to three operands. The keyword picks an Operation, and a
 * switch computes the double result. The keyword and operands live in static fields shared by all
 * calls, so an unresolved argument keeps the value left by an earlier call.
 */
package unnamed;

import java.util.HashMap;

/**
 * 形状中的公式评估器。
 * <p>
 * 所有的运算都是静态方法。
 */
public final class FormulaEvaluator {
    /**
     * 公式运算的键值
     */
    private static String operator = null;

    /**
     * 运算值的保存数组，运算最多使用3个操作数。
     */
    private static double[] operands = new double[3];

    /**
     * Arguments that are not numbers are looked up by name in this map, and the integer found
     * becomes the operand.
     */
    private static HashMap<String,Integer>  constants = new HashMap<String, Integer>();
    
    /**
     * 计算公式的值。
     * <p>
     * 公式中每个运算单元用空格分开，第一个为运算关键字，其余为参数。
     * 参数为数字时直接使用，否则从常量表中查找，找不到时保留原来的操作数。
     * 公式为 null 时沿用上一次的运算关键字和操作数。
     * 
     * @param formula
     *            Formula string
     * @return double : It's a Computational result;
     */
    public static double evaluate(String formula) {

        // A null formula skips parsing and reuses the keyword and operands from the previous call.
        if (formula != null) {
            //	分析字符串
            String[] ops = formula.split("\\s+");
            
            //	运算关键字
            operator = ops[0];
            
            char firstChar;
            
            // Argument i fills operands[i - 1], so up to three arguments fit. For example, "+- 10
            // 4 3" gives operands 10, 4 and 3, and the result is 10 + 4 - 3 = 11.
            for (int i = 1; i < ops.length; ++i) {

                // A leading digit, or a '-' followed by a digit, marks a number parsed with
                // Integer.valueOf, so "-5" becomes -5.0.
                firstChar = ops[i].charAt(0);
                
                //	ops[i] is digital or a negative number
                if (Character.isDigit(firstChar)
                        || (firstChar == '-' && ops[i].length() > 1 && Character.isDigit(ops[i].charAt(1)))) {
                    operands[i - 1] = Integer.valueOf(ops[i]).intValue();
                } else {
                    // A name not in the map leaves that operand unchanged.
                    if (constants.get(ops[i]) != null) {
                        operands[i - 1] = constants.get(ops[i]).intValue();
                    }
                }
            }
        }

        // 运算关键字对应的运算类型
        Operation op;
        // Keywords are matched exactly and case-sensitively; anything unmatched falls to
        // UnKnowOperation.
        if (operator.equals("*/")) {
            op = Operation.DivideMultiplyOperation;
        } else if (operator.equals("+-")) {
            op = Operation.AddSubtractOperation;
        } else if (operator.equals("+*")) {
            op = Operation.AddDivideOperation;
        } else if (operator.equals("val")) {
            op = Operation.LiteralValueOperation;
        } else if (operator.equals("?:")) {
            op = Operation.IfelseOperation;
        } else if (operator.equals("abs")) {
            op = Operation.AbsoluteOperation;
        } else if (operator.equals("at2")) {
            op = Operation.ArcTanOperation;
        } else if (operator.equals("cat2")) {
            op = Operation.CosineArcTanOperation;
        } else if (operator.equals("cos")) {
            op = Operation.CosineOperation;
        } else if (operator.equals("max")) {
            op = Operation.MaximumOperation;
        } else if (operator.equals("min")) {
            op = Operation.MinimumOperation;
        } else if (operator.equals("mod")) {
            op = Operation.ModuloOperation;
        } else if (operator.equals("pin")) {
            op = Operation.PinOperation;
        } else if (operator.equals("sat2")) {
            op = Operation.SineArcTanOperation;
        } else if (operator.equals("sin")) {
            op = Operation.SineOperation;
        } else if (operator.equals("sqrt")) {
            op = Operation.SquareOperation;
        } else if (operator.equals("tan")) {
            op = Operation.TangentOperation;
        } else {
            op = Operation.UnKnowOperation;
        }

        double v; // 记录计算结果
        switch (op) {
        case DivideMultiplyOperation:
            v = operands[0] * operands[1] / operands[2];
            break;
            
        case AddSubtractOperation:
            v = operands[0] + operands[1] - operands[2];
            break;
            
        case AddDivideOperation:
            v = (operands[0] + operands[1]) / operands[2];
            break;
            
        case LiteralValueOperation:
            v = operands[0];
            break;
            
        case IfelseOperation:
            // Only a strictly positive first operand selects the second; zero selects the third.
            v = operands[0] > 0 ? operands[1] : operands[2];
            break;
            
        case AbsoluteOperation:
            v = operands[0] > 0 ? operands[0] : -operands[0];
            break;
            
        case ArcTanOperation:
            // The second operand is y and the first is x, so "at2 1 1" gives atan2(1, 1), about
            // 0.785 radians.
            v = Math.atan2(operands[1], operands[0]);
            break;
            
        case CosineArcTanOperation:
            // Scales the first operand by the cosine of the angle of point (second, third), so
            // "cat2 10 3 4" gives 10 * 3/5 = 6.
            v = operands[0] * Math.cos(Math.atan2(operands[2], operands[1]));
            break;
            
        case CosineOperation:
            // The angle is taken in radians, as Math.cos expects.
            v = operands[0] * Math.cos(operands[1]);
            break;
            
        case MaximumOperation:
            v = operands[0] > operands[1] ? operands[0] : operands[1];
            break;
            
        case MinimumOperation:
            v = operands[0] > operands[1] ? operands[1] : operands[0];
            break;
            
        case ModuloOperation:
            // Returns the Euclidean length of the three operands, so "mod 3 4 0" gives 5.
            v = Math.sqrt(operands[0] * operands[0] + operands[1]
                    * operands[1] + operands[2] * operands[2]);
            break;
            
        case PinOperation:
            // Traced cases: a=5, b=2, c=8 gives 5; a=1, b=9, c=8 gives 8; a=1, b=3, c=8 gives 3.
            v = operands[0] > operands[1] ? operands[0]
                    : (operands[1] > operands[2] ? operands[2] : operands[1]);
            break;
            
        case SineArcTanOperation:
            v = operands[0] * Math.sin(Math.atan2(operands[2], operands[1]));
            break;
            
        case SineOperation:
           v = operands[0] * Math.sin(operands[1]);
            break;
            
        case SquareOperation:
            // Uses Math.sqrt, so "sqrt 16" returns 4.
            v = Math.sqrt(operands[0]);
            break;
            
        case TangentOperation:
            v = operands[0] * Math.tan(operands[1]);
            break;
            
        default:
            // Unrecognised keywords return 0.
            v = 0;
            break;
        }
        
        return v;
    }

    /**
     * 公式的运算类型，由 {@code FormulaEvaluator#evaluate} 根据运算关键字选择。
     */
    private  enum Operation {
        /**
         * a * b / c
         */
        DivideMultiplyOperation,
        /**
         * a + b - c
         */
        AddSubtractOperation,
        /**
         * (a + b) / c
         */
        AddDivideOperation,
        /**
         * a 大于 0 时取 b，否则取 c
         */
        IfelseOperation,
        /**
         * a 的绝对值
         */
        AbsoluteOperation,
        /**
         * atan2(b, a)
         */
        ArcTanOperation,
        /**
         * a * cos(atan2(c, b))
         */
        CosineArcTanOperation,
        /**
         * a * cos(b)
         */
        CosineOperation,
        /**
         * a 和 b 中的最大值
         */
        MaximumOperation,
        /**
         * a 和 b 中的最小值
         */
        MinimumOperation,
        /**
         * sqrt(a*a + b*b + c*c)
         */
        ModuloOperation,
        /**
         * a 大于 b 时取 a，否则把 b 限制在 c 以内
         */
        PinOperation,
        /**
         * a * sin(atan2(c, b))
         */
        SineArcTanOperation,
        /**
         * a * sin(b)
         */
        SineOperation,
        /**
         * a 的平方根
         */
        SquareOperation,
        /**
         * a * tan(b)
         */
        TangentOperation,
        /**
         * 直接取值 a
         */
        LiteralValueOperation,
        /**
         * 无法识别的运算，结果为 0
         */
        UnKnowOperation;
    };
}

/*
 * Stores a rectangular grid of floats created through reflection with the requested row and column
 * counts. The constructors fix the size, and multiply builds a new product matrix without changing
 * either input. After construction, no public method writes to a matrix's cells.
 */
package unnamed;

import java.lang.reflect.Array;

/**
 * 二维的浮点矩阵，提供矩阵乘法和单元取值。
 */
public final class FloatMatrix {

    /**
     * 矩阵的单元值
     */
    private float[][] cells;

    /**
     * 默认构造器<br>
     * 当不指定矩阵的长度时，默认的长度和宽度是10
     * 
     */
    public FloatMatrix() {
        this(10, 10);
    }

    /**
     * 
     * 构造一个 m×m 的方阵
     * <p>
     * @param m
     *            矩阵的长度和宽度
     */
    public FloatMatrix(int m) {
        this(m, m);
    }

    /**
     * 
     * 构造一个 m×n 的矩阵<br>
     * <p>
     * @param m
     *            矩阵的长度
     * @param n
     *            矩阵的宽度
     */
    public FloatMatrix(int m, int n) {
        // Array.newInstance with dimensions {m, n} returns float[m][n] with every cell 0; a
        // negative size throws NegativeArraySizeException.
        int[] s = { m, n };
        //返回指定维度的二维数组
        cells = (float[][]) Array.newInstance(float.class, s);
    }

    /**
     * 
     * 由二维数组构造矩阵<br>
     *
     * <p>
     * @param p
     *            矩阵<br>
     *            通过这个二维数组构造一个矩阵，大小取数组的长度和第一行的长度.
     */
    public FloatMatrix(float[][] p) {
        // The size comes from the first row, so p needs at least one row. Shorter later rows leave
        // trailing zeros, and rows longer than p[0] overrun the copy.
        this(p.length, p[0].length);
        for (int i = 0; i < p.length; i++) {
            for (int j = 0; j < p[i].length; j++) {
                cells[i][j] = p[i][j];
            }
        }
    }

    /**
     * 矩阵的乘法<br>
     * 本矩阵的宽度等于右边矩阵的长度时才可执行这步操作，否则返回 null
     * 
     * <p>
     * @param rhs
     *            乘右面的矩阵
     * @return Matrix :该矩阵与右面的乘积
     */
    public final FloatMatrix multiply(FloatMatrix rhs) {
        //矩阵左边的宽等于右边的长度是才能乘
        if (cells[0].length != rhs.cells.length) {
            // A size mismatch returns null instead of throwing, so callers must check the result.
            return null;
        }

        //长度取本矩阵的，宽度取右边矩阵的
        FloatMatrix ret = new FloatMatrix(cells.length, rhs.cells[0].length);

        //m*n乘n*w=m*w
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < rhs.cells[0].length; j++) {

                float temp = 0;
                // Each cell is the dot product of row i with column j. The running sum is stored
                // after every term, so the cell ends with the full sum; for [[1,2]] × [[3],[4]]
                // the cell takes 3 and then 11.
                for (int m = 0; m < cells[0].length; m++) {
                    temp += cells[i][m] * rhs.cells[m][j];
                    ret.cells[i][j] = temp;
                }
            }
        }
        return ret;
    }
    
    /**
     * 取得矩阵某个单元的值，索引越界时抛出异常。
     * @param row -- 单元的行
     * @param col -- 单元的列
     * @return float -- 单元中的值
     */
    public final float get(int row,int col){
        // Out-of-range indices throw ArrayIndexOutOfBoundsException from the array access.
        return cells[row][col];
    }    
    

    @Override
    public final String toString() {
        int row = cells.length;
        int col = 0;
        String str = "";
        for (int i = 0; i < row; i++) {
            col = cells[i].length;
            for (int j = 0; j < col; j++) {
                // Each value is preceded by two spaces and each row ends with a newline, so a 1×2
                // zero matrix prints "  0.0  0.0\n".
                str += "  " + cells[i][j];
            }
            str += "\n";
        }
        return str;
    }
}

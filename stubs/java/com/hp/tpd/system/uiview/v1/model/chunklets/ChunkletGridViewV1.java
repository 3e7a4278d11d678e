// Stand-in for the system platform's chunklet grid: a row per cage or disk, with its available,
// used and failed chunklets.
package com.hp.tpd.system.uiview.v1.model.chunklets;

import java.util.ArrayList;
import java.util.List;

public class ChunkletGridViewV1
{
    private final List<Row> rows = new ArrayList<>();

    public List<Row> getRows()
    {
        return rows;
    }

    public static class Row
    {
        private final String name;
        private final int available;
        private final int used;
        private final int failed;

        public Row(String name, int available, int used, int failed)
        {
            this.name = name;
            this.available = available;
            this.used = used;
            this.failed = failed;
        }

        public String getName()
        {
            return name;
        }

        public int getAvailable()
        {
            return available;
        }

        public int getUsed()
        {
            return used;
        }

        public int getFailed()
        {
            return failed;
        }

        public int getTotal()
        {
            return available + used + failed;
        }
    }
}

// Stand-in for the ArcGIS Runtime SDK for Android: paths of vertices, the base of Polyline and Polygon.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

public abstract class MultiPath extends Geometry {
    final List<List<Point>> paths = new ArrayList<>();

    /** Adds the segment; a new path starts with its start point, otherwise its end point extends the last path. */
    public void addSegment(Segment segment, boolean startNewPath) {
        if (startNewPath || paths.isEmpty()) {
            List<Point> path = new ArrayList<>();
            path.add(segment.getStartPoint());
            paths.add(path);
        }
        paths.get(paths.size() - 1).add(segment.getEndPoint());
    }

    public int getPointCount() {
        int count = 0;
        for (List<Point> path : paths) {
            count += path.size();
        }
        return count;
    }

    public Point getPoint(int index) {
        for (List<Point> path : paths) {
            if (index < path.size()) {
                return path.get(index);
            }
            index -= path.size();
        }
        throw new IndexOutOfBoundsException("point " + index);
    }

    abstract MultiPath newEmpty();

    @Override
    Geometry transform(UnaryOperator<Point> function) {
        MultiPath copy = newEmpty();
        for (List<Point> path : paths) {
            List<Point> pathCopy = new ArrayList<>();
            for (Point point : path) {
                pathCopy.add(function.apply(point));
            }
            copy.paths.add(pathCopy);
        }
        return copy;
    }

    @Override
    public void forEachVertex(Consumer<Point> visitor) {
        for (List<Point> path : paths) {
            path.forEach(visitor);
        }
    }
}

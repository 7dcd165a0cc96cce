import QtQuick 2.15
Rectangle { property string label }

import QtQuick 2.15
Rectangle {
    id: btn
    property string caption
    property Item anchorItem
}

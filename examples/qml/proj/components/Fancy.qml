import QtQuick 2.15
Item { property real level: 1 }
